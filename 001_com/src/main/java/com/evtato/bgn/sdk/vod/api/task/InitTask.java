/*
 * Requests delivery preparation data for the first InitRequestBean in the background and reports
 * it to a listener. Success needs two things: the request must not throw, and the response rcd
 * must equal SdkBaseException.SUCCESS_CODE. Any other rcd is logged with err_msg and passed on as
 * an SdkBaseException carrying that rcd and the name init. This way both thrown errors and
 * rejected replies reach initOnException.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.os.AsyncTask;

import com.evtato.bgn.sdk.vod.api.listener.InitTaskListener;
import com.evtato.bgn.sdk.vod.api.net.APIRequestHelper;
import com.evtato.bgn.sdk.vod.api.request.InitRequestBean;
import com.evtato.bgn.sdk.vod.api.response.InitResponseBean;
import com.evtato.bgn.sdk.vod.exception.SdkBaseException;
import com.evtato.bgn.sdk.vod.util.BLog;

/**
 * VOD SDK : <br/>
 * 映像配信準備情報取得処理を行う。<br/>
 * 映像配信準備情報取得処理を行い、非同期処理完了時に呼び出し元に通知する。<br/>
 */
public class InitTask extends AsyncTask<InitRequestBean, Void, InitResponseBean> {

	// InitTaskListener。
	private InitTaskListener _listener;
	// 例外。
	private Exception _exception;

	/**
	 * InitTaskListenerをセットする。<br/>
	 * 
	 * @param listener
	 *            InitTaskListener。
	 */
	public void setInitTaskListener(InitTaskListener listener) {
		_listener = listener;
	}

	/**
	 * 映像配信準備情報取得処理を実行する。<br/>
	 */
	@Override
	protected InitResponseBean doInBackground(InitRequestBean... bean) {
		InitResponseBean response = null;
		try {
			response = APIRequestHelper.fetchInit(bean[0]);
		} catch (Exception ex) {
			BLog.e(ex.getMessage(), ex.getCause());
			// The response stays null here, so onPostExecute has to test this field before reading
			// rcd from the result.
			_exception = ex;
		}
		return response;
	}

	/**
	 * 映像配信準備情報取得結果を呼び出し元に通知する。<br/>
	 * 例外の有無により、発生通知または応答通知となる。<br/>
	 */
	@Override
	protected void onPostExecute(InitResponseBean result) {
		if (_listener != null) {
			if (_exception == null) {
				// rcdが成功コード以外の場合には、例外処理とする。
				if (!result.getRcd().equals(SdkBaseException.SUCCESS_CODE)) {
					BLog.e("init処理でエラーが発生。rcd【%s】err_msg【%s】", result.getRcd(), result.getErr_msg());
					SdkBaseException ex = new SdkBaseException(result.getRcd(), "init");
					_listener.initOnException(ex);
				} else {
					_listener.initOnResponse(result);
				}
			} else {
				_listener.initOnException(_exception);
			}
		}
	}
}
