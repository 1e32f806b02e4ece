/*
 * Asks the URL given at construction for a country code on a background thread and passes the
 * returned string to a listener. If the request throws, the exception is logged and stored, and
 * onPostExecute reports it through the exception callback instead of the response callback. If no
 * listener is set, the result is dropped.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.os.AsyncTask;

import com.evtato.bgn.sdk.vod.api.listener.GetCntryCdTaskListener;
import com.evtato.bgn.sdk.vod.api.net.APIRequestHelper;
import com.evtato.bgn.sdk.vod.util.BLog;

/**
 * VOD SDK : <br/>
 * 国コード判定処理を行う。<br/>
 * 国コード判定処理を行い、非同期処理完了時に呼び出し元に通知する。<br/>
 */
public class GetCntryCdTask extends AsyncTask<Void, Void, String> {

	// GetCntryCdUrl。
	private String getCntryCdUrl;
	// GetCntryCdTaskListener。
	private GetCntryCdTaskListener _listener;
	// 例外。
	private Exception _exception;

	/**
	 * コンストラクタ。<br/>
	 * 
	 * @param getCntryCdUrl
	 *            GetCntryCdUrl。
	 */
	public GetCntryCdTask(String getCntryCdUrl) {
		this.getCntryCdUrl = getCntryCdUrl;
	}

	/**
	 * GetCntryCdTaskListenerをセットする。<br/>
	 * 
	 * @param listener
	 *            GetCntryCdTaskListener。
	 */
	public void setGetCntryCdTaskListener(GetCntryCdTaskListener listener) {
		_listener = listener;
	}

	/**
	 * 国コード判定処理を実行する。
	 */
	@Override
	protected String doInBackground(Void... req) {
		String cntryC = null;
		try {
			cntryC = APIRequestHelper.getCntryC(getCntryCdUrl);
		} catch (Exception ex) {
			BLog.e(ex.getMessage(), ex.getCause());
			// The returned code stays null in this case, so onPostExecute decides which callback
			// to call from this field.
			_exception = ex;
		}
		return cntryC;
	}

	/**
	 * 国コード判定結果を呼び出し元に通知する。<br/>
	 * 例外の有無により、発生通知または応答通知となる。<br/>
	 */
	@Override
	protected void onPostExecute(String result) {
		if (_listener != null) {
			if (_exception == null) {
				_listener.getCntryCdOnResponse(result);
			} else {
				_listener.getCntryCdOnException(_exception);
			}
		}
	}

}
