/*
 * Fetches the viewing history in the background from the first execute argument and hands the
 * result, or the failure, to the listener on the UI thread.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.os.AsyncTask;

import com.evtato.bgn.sdk.vod.api.listener.VwHstryTaskListener;
import com.evtato.bgn.sdk.vod.api.net.APIRequestHelper;
import com.evtato.bgn.sdk.vod.api.request.VwHstryRequestBean;
import com.evtato.bgn.sdk.vod.api.response.VwHstryResponseBean;
import com.evtato.bgn.sdk.vod.exception.SdkBaseException;
import com.evtato.bgn.sdk.vod.util.BLog;

public class VwHstryTask extends AsyncTask<VwHstryRequestBean, Void, VwHstryResponseBean> {

	private VwHstryTaskListener _listener;
	private Exception _exception;
	
	/**
	 * VwHstryTaskListenerをセットします。
	 * @param listener VwHstryTaskListener
	 */
	public void setVwHstryTaskListener(VwHstryTaskListener listener) {
		_listener = listener;
	}

	@Override
	protected VwHstryResponseBean doInBackground(VwHstryRequestBean... params) {
		try {
			return APIRequestHelper.fetchVwHstry(params[0]);
		} catch (Exception e) {
			BLog.e(e.getMessage(), e.getCause());
			// Stored so that onPostExecute routes to VwHstryOnException; the result is null in
			// that case.
			_exception = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(VwHstryResponseBean result) {
		if (_listener != null) {
			if (_exception == null) {
				// A call that succeeds but returns a nonzero return code is still reported as an
				// exception, with the decimal code as its error code and "VwHstry" as its message;
				// for example, 3 becomes "3".
				if (result.getReturnCode() != 0) {
					BLog.e("VwHstry処理でエラーが発生。returnCode【%s】", result.getReturnCode());
					SdkBaseException e = new SdkBaseException(String.format("%d", result.getReturnCode()), "VwHstry");
					_listener.VwHstryOnException(e);
				} else {
					_listener.VwHstryOnResponse(result);
				}
			} else {
				_listener.VwHstryOnException(_exception);
			}
		}
	}

}
