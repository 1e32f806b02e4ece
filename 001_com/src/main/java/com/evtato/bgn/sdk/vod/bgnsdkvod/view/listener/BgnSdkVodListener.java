package com.evtato.bgn.sdk.vod.bgnsdkvod.view.listener;

import android.view.SurfaceHolder;

import com.evtato.bgn.sdk.vod.sdk.bean.response.InitVodResponse;

import pac.player.OnBufferingUpdateListener;
import pac.player.OnInfoListener;
import pac.player.OnKeyEnableListener;
import pac.player.OnVideoSizeChangedListener;

/**
 * Bgnプレイヤーのリスナークラスです。
 */
public interface BgnSdkVodListener extends OnBufferingUpdateListener, OnInfoListener
                                            , OnVideoSizeChangedListener, OnKeyEnableListener {

    /**
     * ready状態になった場合に呼び出されます。
     * @param holder 再生するSurfaceHolder
     */
    public void onBgnSdkReady(SurfaceHolder holder);

    /**
     * api初期化時に動画のサイズ等が返却されたら呼び出されます。
     * @param response api初期化時のレスポンスBean
     */
    public void initVodComplete(InitVodResponse response);

    /**
     * ready to play状態になった場合に呼び出されます。
     * @param duration シークバーの終点の値
     */
    public void movieDidReadyToPlay(int duration);

    /**
     * 動画の再生位置が変化した場合に呼び出されます。
     * @param currentPosition 動画の再生位置
     */
    public void movieDidChangePos(int currentPosition);

    /**
     * 再生の終了が通知された場合に呼び出されます。
     */
    public void movieDidPlayEnd();

    /**
     * 再生開始が通知された場合に呼び出されます。
     */
    public void movieDidPlayBegin();

    /**
     * 一時停止が通知された場合に呼び出されます。
     */
    public void movieDidPause();

    /**
     * 再生再開が通知された場合に呼び出されます。
     */
    public void movieDidResume();

    /**
     * シーク完了が通知された場合に呼び出されます。
     * @param position new position of the player.
     */
    public void movieDidSeekComplete(int position);

    /**
     * プレイヤーでエラーが発生した場合に呼び出されます。
     * @param msg エラーメッセージ
     */
    public void playerDidError(String msg);

    /**
     * サムネ有のテロップを読み込んだ場合に呼び出されます。
     */
    public void thumbnailDidFound();

    /**
     * サムネ無のテロップを読み込んだ場合に呼び出されます。
     */
    public void thumbnailDidNotFound();

    /**
     * テロップの途中からサムネ無になった場合に呼び出されます。
     */
    public void thumbnailDidNotFoundPartOf();

    /**
     * 字幕を表示する場合に呼び出されます。
     * @param caption 字幕
     */
    public void captionShouldShow(String caption);

    /**
     * 字幕を非表示にする場合に呼び出されます。
     */
    public void captionShouldHide();

    /**
     * putvlによる配信停止通知を受け取った場合に呼び出されます。
     * @param breakTime VOD配信停止時間
     */
    public void playerDidStopByPutvlError(int breakTime);
}
