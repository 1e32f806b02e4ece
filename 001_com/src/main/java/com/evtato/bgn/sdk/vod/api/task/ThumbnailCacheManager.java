/*
 * Downloads seekbar thumbnails into files/thumbs and looks them up by playback time.
 * getThumbnailsFromWeb clears the cache, then starts one ThumbnailTask per sequence entry of the
 * response bean given at construction. Each task receives the thumbnails map through its request
 * bean. getThumbnailFromCache rounds a time down to a 3-second step and decodes the file path
 * stored under that key. Task callbacks are relayed to the listener, and a 404 cancels every
 * started task.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import com.evtato.bgn.sdk.vod.api.listener.ThumbnailCacheManagerListener;
import com.evtato.bgn.sdk.vod.api.listener.ThumbnailTaskListener;
import com.evtato.bgn.sdk.vod.api.request.ThumbnailRequestBean;
import com.evtato.bgn.sdk.vod.api.response.GetSeekbarTnResponseBean;
import com.evtato.bgn.sdk.vod.api.response.ThumbnailResponseBean;
import com.evtato.bgn.sdk.vod.util.BLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * VOD SDK : <br/>
 * サムネイルを取得・キャッシュ・管理する。<br/>
 */
public class ThumbnailCacheManager implements ThumbnailTaskListener {
    // サムネイル設定
    private final String THUMBNAILPATH = "thumbs";
    /**
     * Shared with every ThumbnailTask through its request bean, and the tasks may run on a thread
     * pool, hence a concurrent map. Lookups use keys that are multiples of 3 seconds.
     */
    private ConcurrentHashMap<Integer, String> thumbnails = new ConcurrentHashMap<Integer, String>();
    private GetSeekbarTnResponseBean thumbnailsResponseBean;
    // キャッシュディレクトリ。
    private String cacheDir;
    // ThumbnailTaskリスト。
    private List<ThumbnailTask> tasks;
    // ThumbnailCacheManagerListener。
    private ThumbnailCacheManagerListener _listener;

    /**
     * コンストラクタ
     *
     * @param thumbnails GetSeekbarTnResponseBean
     * @param context    コンテキスト
     */
    public ThumbnailCacheManager(GetSeekbarTnResponseBean thumbnails, Context context) {
        this.thumbnailsResponseBean = thumbnails;
        cacheDir = String.format("%s/%s", context.getFilesDir().getPath(), THUMBNAILPATH);
        tasks = new ArrayList<ThumbnailTask>();
    }

    /**
     * ThumbnailCacheManagerListenerをセットする。<br/>
     *
     * @param listener ThumbnailCacheManagerListener。
     */
    public void setThumbnailCacheManagerListener(ThumbnailCacheManagerListener listener) {
        _listener = listener;
    }

    /**
     * ミリ秒からサムネイルを取得する。<br/>
     *
     * @param miliSecond ミリ秒
     * @return キャッシュしたサムネイル
     */
    public Bitmap getThumbnailFromCache(int miliSecond) {
        // Integer division floors the time to a 3-second step: 7500 ms gives 7500/3 = 2500, then
        // /1000 = 2, then *3 = 6, so the key is 6.
        Integer sec = Integer.valueOf(miliSecond / 3 / 1000) * 3;
        if (thumbnails.containsKey(sec)) {
            String file = thumbnails.get(sec);
            if (file != null) {
                return BitmapFactory.decodeFile(file);
            }
        }
        return null;
    }

    /**
     * サムネイルのキャッシュを削除し、キャッシュディレクトリを生成する。<br/>
     */
    public void deleteThumbnailsFromCache() {

        File f = new File(cacheDir);
        if (f.exists()) {
            // キャッシュディレクトリを削除。
            f.delete();
            BLog.d("delete directory: " + f.toString());
        }

        // The second check creates the directory when it was missing or was removed just above.
        if (!f.exists()) {
            // キャッシュディレクトリを生成。
            f.mkdirs();
            BLog.d("make directory: " + f.toString());
        }

        // シークバー位置別のサムネイルファイルパスを削除。
        thumbnails.clear();
    }

    /**
     * シークバー用サムネイルを取得してキャッシュディレクトリへ保存する。<br/>
     *
     * @param milisecond ミリ秒（未使用）。
     */
    public void getThumbnailsFromWeb(int milisecond) {
        // Starting from an emptied cache and map means no path from an earlier run is returned.
        deleteThumbnailsFromCache();

        if (thumbnailsResponseBean != null) {
            Map<String, GetSeekbarTnResponseBean.SqnscnsAttr> t = thumbnailsResponseBean
                    .getBody().getSqnscns();
            if (t != null) {
                ThumbnailTask task;
                ThumbnailRequestBean req;
                GetSeekbarTnResponseBean.SqnscnsAttr attr;
                // Passed to every request along with the entry key parsed as an integer; the same
                // 3 is used in the lookup in getThumbnailFromCache.
                int interval = 3;
                for (Map.Entry<String, GetSeekbarTnResponseBean.SqnscnsAttr> e : t.entrySet()) {
                    attr = e.getValue();
                    req = new ThumbnailRequestBean(thumbnails, interval,
                            Integer.parseInt(e.getKey()),
                            attr.getSqnscn_url(), cacheDir);

                    task = new ThumbnailTask();
                    task.setThumbnailTaskListener(this);
                    task.setThumbnailRequestBean(req);
                    // On SDK 10 and below, plain execute is used; newer versions name the thread
                    // pool explicitly so downloads run in parallel.
                    if (Build.VERSION.SDK_INT <= 10) {
                        task.execute(req);
                    } else {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    // Kept so that purge can cancel tasks that are still running.
                    tasks.add(task);
                }
            }
        }
    }

    /**
     * ThumbnailTaskをキャンセルし破棄する。<br/>
     */
    public void purge() {
        // cancel(true) may interrupt a running download; the list is then emptied so a later purge
        // does not revisit the same tasks.
        for (ThumbnailTask task : tasks) {
            if (task != null) {
                task.cancel(true);
            }
        }
        tasks.clear();
    }

    /**
     * {@link ThumbnailTaskListener#thumbnailOnResponse(ThumbnailResponseBean)}
     */
    @Override
    public void thumbnailOnResponse(ThumbnailResponseBean thumbnailResponseBean) {
        if (_listener != null) {
            _listener.thumbnailOnResponse(thumbnailResponseBean);
        }
    }

    /**
     * {@link ThumbnailTaskListener#thumbnailOnException(Exception)}
     */
    @Override
    public void thumbnailOnException(Exception exception) {
        if (_listener != null) {
            _listener.thumbnailOnException(exception);
        }
    }

    @Override
    public void thumbnailOn404() {
        // A 404 from any one task cancels all of them before the listener is told.
        purge();
        if (_listener != null) {
            _listener.thumbnailOn404();
        }
    }
}
