/*
 * Fetches the seekbar thumbnail list for the first request bean in the background and reports the
 * outcome to a listener. A fetch that throws is reported as that exception. A fetch whose body
 * holds no entries becomes an SdkBaseException with code "00" and the name getSeekbarTn. As a
 * result, the response callback is reached only when the response holds at least one thumbnail
 * entry.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.os.AsyncTask;

import com.evtato.bgn.sdk.vod.api.listener.GetSeekbarTnTaskListener;
import com.evtato.bgn.sdk.vod.api.net.APIRequestHelper;
import com.evtato.bgn.sdk.vod.api.request.GetSeekbarTnRequestBean;
import com.evtato.bgn.sdk.vod.api.response.GetSeekbarTnResponseBean;
import com.evtato.bgn.sdk.vod.exception.SdkBaseException;
import com.evtato.bgn.sdk.vod.util.BLog;

/**
 * VOD SDK : <br/>
 * シークバー用サムネイル取得処理を行う。<br/>
 * シークバー用サムネイル取得処理を行い、非同期処理完了時に呼び出し元に通知する。<br/>
 */
public class GetSeekbarTnTask extends AsyncTask<GetSeekbarTnRequestBean, Void, GetSeekbarTnResponseBean> {

	// GetSeekbarTnTaskListener。
	private GetSeekbarTnTaskListener _listener;
	// 例外。
	private Exception _exception;

	/**
	 * GetSeekbarTnTaskListenerをセットする。<br/>
	 * 
	 * @param listener
	 *            GetSeekbarTnTaskListener。
	 */
	public void setGetSeekbarTnTaskListener(GetSeekbarTnTaskListener listener) {
		_listener = listener;
	}

	/**
	 * シークバー用サムネイル取得処理を実行する。<br/>
	 */
	@Override
	protected GetSeekbarTnResponseBean doInBackground(GetSeekbarTnRequestBean... bean) {
		GetSeekbarTnResponseBean response = null;
		try {
			response = APIRequestHelper.fetchThumbnails(bean[0]);
		} catch (Exception ex) {
			BLog.e(ex.getMessage(), ex.getCause());
			_exception = ex;
		}
		return response;
	}

	/**
	 * シークバー用サムネイル取得結果を呼び出し元に通知する。<br/>
	 * 例外の有無により、発生通知または応答通知となる。<br/>
	 */
	@Override
	protected void onPostExecute(GetSeekbarTnResponseBean result) {
		if (_listener != null) {
			if (_exception == null) {
				// サムネイル情報が空の場合には例外処理とする。
				if (result.getBody().getSqnscns().size() == 0) {
					BLog.e("getSeekbarTn処理でエラーが発生。");
					SdkBaseException ex = new SdkBaseException("00", "getSeekbarTn");
					_listener.getSeekbarTnOnException(ex);
				} else {
					_listener.getSeekbarTnOnResponse(result);
				}
			} else {
				_listener.getSeekbarTnOnException(_exception);
			}
		}
	}
}
