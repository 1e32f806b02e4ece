/*
 * Writes a video state record in the background and reports the outcome to a listener. The first
 * execute parameter is sent through APIRequestHelper.fetchSttmv. Two kinds of failure go to
 * sttmvOnException: a thrown exception, which is stored, and a reply whose rcd differs from
 * SdkBaseException.SUCCESS_CODE, which becomes an SdkBaseException with that rcd and the name
 * sttmv. On success, the resume flag given at construction is handed to sttmvOnResponse along with
 * the response.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.os.AsyncTask;

import com.evtato.bgn.sdk.vod.api.listener.SttmvTaskListener;
import com.evtato.bgn.sdk.vod.api.net.APIRequestHelper;
import com.evtato.bgn.sdk.vod.api.request.SttmvRequestBean;
import com.evtato.bgn.sdk.vod.api.response.SttmvResponseBean;
import com.evtato.bgn.sdk.vod.exception.SdkBaseException;
import com.evtato.bgn.sdk.vod.util.BLog;

/**
 * VOD SDK : <br/>
 * 映像状態管理情報書き込み処理を行う。<br/>
 * 映像状態管理情報書き込み処理を行い、非同期処理完了時に呼び出し元に通知する。<br/>
 */
public class SttmvTask extends AsyncTask<SttmvRequestBean, Void, SttmvResponseBean> {

    // SttmvTaskListener。
    private SttmvTaskListener _listener;
    // 例外。
    private Exception _exception;
    // 再開フラグ。
    private boolean _isResume;

    /**
     * SttmvTaskListenerをセットする。<br/>
     *
     * @param listener
     *            SttmvTaskListener。
     */
    public void setSttmvTaskListener(SttmvTaskListener listener) {
        _listener = listener;
    }

    /**
     * コンストラクタ。<br/>
     *
     * @param isResume
     *            再開フラグ。
     */
    public SttmvTask(boolean isResume) {
        _isResume = isResume;
    }

    /**
     * 映像状態管理情報書き込み処理を実行する。<br/>
     */
    @Override
    protected SttmvResponseBean doInBackground(SttmvRequestBean... req) {
        SttmvResponseBean bean = null;
        try {
            bean = APIRequestHelper.fetchSttmv(req[0]);
        } catch (Exception ex) {
            BLog.e(ex.getMessage(), ex.getCause());
            _exception = ex;
        }
        return bean;
    }

    /**
     * 映像状態管理情報書き込み結果を呼び出し元に通知する。<br/>
     * 例外の有無により、発生通知または応答通知となる。<br/>
     */
    @Override
    protected void onPostExecute(SttmvResponseBean result) {
        if (_listener != null) {
            if (_exception == null) {
                // rcdが成功コード以外の場合には、例外処理とする。
                if (!result.getRcd().equals(SdkBaseException.SUCCESS_CODE)) {
                    // Both rcd and err_msg are logged here because only the rcd is passed to the
                    // SdkBaseException built next.
                    BLog.e("sttmv処理でエラーが発生。rcd【%s】err_msg【%s】", result.getRcd(),
                            result.getErr_msg());
                    SdkBaseException ex = new SdkBaseException(result.getRcd(), "sttmv");
                    _listener.sttmvOnException(ex);
                } else {
                    _listener.sttmvOnResponse(result, _isResume);
                }
            } else {
                _listener.sttmvOnException(_exception);
            }
        }
    }
}
