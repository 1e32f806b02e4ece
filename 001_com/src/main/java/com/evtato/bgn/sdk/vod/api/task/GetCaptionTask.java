/*
 * Runs a caption request off the main thread and reports the outcome to a listener. doInBackground
 * fetches caption data for the first string parameter and passes its document to the SubttlManager
 * given at construction, which writes it as the cache file. Any exception is logged and stored in
 * a field. onPostExecute then calls either the response callback or the exception callback, and
 * calls neither if the task was cancelled or no listener is set.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.os.AsyncTask;

import com.evtato.bgn.sdk.vod.api.listener.GetCaptionTaskListener;
import com.evtato.bgn.sdk.vod.api.net.CaptionRequestHelper;
import com.evtato.bgn.sdk.vod.api.response.CaptionResponseBean;
import com.evtato.bgn.sdk.vod.util.BLog;

/**
 * VOD SDK : <br/>
 * 字幕取得処理を行う。<br/>
 * 字幕取得処理を行い、非同期処理完了時に呼び出し元に通知する。<br/>
 */
public class GetCaptionTask extends AsyncTask<String, Void, CaptionResponseBean> {

	// 字幕マネージャオブジェクト。
	private SubttlManager manager;
	// GetCaptionTaskListener。
	private GetCaptionTaskListener _listener;
	// 例外。
	private Exception _exception;

	/**
	 * コンストラクタ
	 *
	 * @param manager
	 *            SubttlManagerオブジェクト。
	 */
	public GetCaptionTask(SubttlManager manager) {
		this.manager = manager;
	}

	/**
	 * GetCaptionTaskListenerをセットする。<br/>
	 *
	 * @param listener
	 *            GetCaptionTaskListener。
	 */
	public void setGetCaptionTaskListener(GetCaptionTaskListener listener) {
		_listener = listener;
	}

	/**
	 * 字幕取得処理を実行する。<br/>
	 */
	@Override
	protected CaptionResponseBean doInBackground(String... req) {
		CaptionResponseBean bean = null;
		try {
			// A task cancelled before this point makes no request and returns null.
			if (!isCancelled()) {
				// 字幕取得リクエストを実行。
				bean = CaptionRequestHelper.getSubtitleLanguages(req[0]);
				// キャッシュファイル生成
				manager.createCacheFile(bean.getSubttlDoc());
			}
		} catch (Exception ex) {
			BLog.e(ex.getMessage(), ex.getCause());
			// Kept for onPostExecute, which chooses the callback from this field rather than from
			// the returned bean.
			_exception = ex;
			bean = null;
		}
		return bean;
	}

	/**
	 * 字幕取得結果を呼び出し元に通知する。<br/>
	 * 例外の有無により、発生通知または応答通知となる。<br/>
	 */
	@Override
	protected void onPostExecute(CaptionResponseBean bean) {
		// A cancelled task reports nothing, even if its request had already finished.
		if (_listener != null && !isCancelled()) {
			if (_exception == null) {
				_listener.getCaptionTaskOnResponse(bean);
			} else {
				_listener.getCaptionTaskOnException(_exception);
			}
		}
	}
}
