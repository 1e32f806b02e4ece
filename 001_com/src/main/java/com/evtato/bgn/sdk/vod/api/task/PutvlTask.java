/*
 * Writes a viewing position record in the background, using the timeout given at construction, and
 * reports the outcome to a listener. The request bean is the first execute parameter. A thrown
 * exception goes to putvlOnException. So does a reply whose rcd differs from
 * SdkBaseException.SUCCESS_CODE, which is first wrapped in an SdkBaseException holding the rcd and
 * the name putvl. Only a success rcd reaches putvlOnResponse.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.os.AsyncTask;

import com.evtato.bgn.sdk.vod.api.listener.PutvlTaskListener;
import com.evtato.bgn.sdk.vod.api.net.APIRequestHelper;
import com.evtato.bgn.sdk.vod.api.request.PutvlRequestBean;
import com.evtato.bgn.sdk.vod.api.response.PutvlResponseBean;
import com.evtato.bgn.sdk.vod.exception.SdkBaseException;
import com.evtato.bgn.sdk.vod.util.BLog;

/**
 * VOD SDK : <br/>
 * 映像視聴位置情報書き込み処理を行う。<br/>
 * 映像視聴位置情報書き込み処理を行い、非同期処理完了時に呼び出し元に通知する。<br/>
 */
public class PutvlTask extends AsyncTask<PutvlRequestBean, Void, PutvlResponseBean> {

	// PutvlTaskListener。
	private PutvlTaskListener _listener;
	// 例外。
	private Exception _exception;
	// timeout
	private int timeout;

	/**
	 * PutvlTaskListenerをセットする。<br/>
	 * 
	 * @param listener
	 *            PutvlTaskListener。
	 */
	public void setPutvlTaskListener(PutvlTaskListener listener) {
		_listener = listener;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param timeout
	 *            タイムアウト値。
	 */
	public PutvlTask(int timeout) {
		// Passed unchanged to APIRequestHelper.fetchPutvl together with the request bean.
		this.timeout = timeout;
	}

	/**
	 * 映像視聴位置情報書き込み処理を実行する。<br/>
	 */
	@Override
	protected PutvlResponseBean doInBackground(PutvlRequestBean... req) {
		PutvlResponseBean bean = null;
		try {
			bean = APIRequestHelper.fetchPutvl(req[0], timeout);
		} catch (Exception ex) {
			BLog.e(ex.getMessage(), ex.getCause());
			_exception = ex;
		}
		return bean;
	}

	/**
	 * 映像視聴位置情報書き込み結果を呼び出し元に通知する。<br/>
	 * 例外の有無により、発生通知または応答通知となる。<br/>
	 */
	@Override
	protected void onPostExecute(PutvlResponseBean result) {
		if (_listener != null) {
			if (_exception == null) {
				// rcdが成功コード以外の場合には、例外処理とする。
				if (!result.getRcd().equals(SdkBaseException.SUCCESS_CODE)) {
					// Logs err_msg here because only the rcd goes into the SdkBaseException built
					// next.
					BLog.e("putvl処理でエラーが発生。rcd【%s】err_msg【%s】", result.getRcd(), result.getErr_msg());
					SdkBaseException ex = new SdkBaseException(result.getRcd(), "putvl");
					_listener.putvlOnException(ex);
				} else {					
					_listener.putvlOnResponse(result);
				}
			} else {				
				_listener.putvlOnException(_exception);
			}
		}
	}
}
