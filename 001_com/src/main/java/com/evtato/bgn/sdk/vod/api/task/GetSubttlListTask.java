/*
 * Reads the caption lines for one language from the SubttlManager cache file on a background
 * thread and hands them to a listener. The language from the first parameter is kept in a field,
 * so onPostExecute can wrap the list in a one-entry map keyed by that language. The cache file
 * must already exist, for example written by GetCaptionTask, because the list is parsed from it.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.os.AsyncTask;

import com.evtato.bgn.sdk.vod.api.listener.GetSubttlListTaskListener;
import com.evtato.bgn.sdk.vod.api.response.CaptionResponseBean;
import com.evtato.bgn.sdk.vod.util.BLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VOD SDK : <br/>
 * 字幕情報取得処理を行う。<br/>
 * 字幕情報取得処理を行い、非同期処理完了時に呼び出し元に通知する。<br/>
 */
public class GetSubttlListTask extends AsyncTask<String, Void, List<CaptionResponseBean.TextlineAttr>> {

	// 字幕マネージャオブジェクト。
	private SubttlManager manager;
	// GetSubttlList。
	private GetSubttlListTaskListener listener;
	// 例外。
	private Exception exception;
	// 言語。
	private String lang;

	/**
	 * コンストラクタ
	 *
	 * @param manager
	 *            SubttlManagerオブジェクト。
	 */
	public GetSubttlListTask(SubttlManager manager) {
		this.manager = manager;
	}

	/**
	 * GetSubttlListTaskListenerをセットする。<br/>
	 *
	 * @param listener
	 *            GetSubttlListTaskListener。
	 */
	public void setGetSubttlListTaskListener(GetSubttlListTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * 字幕情報取得処理を実行する。<br/>
	 */
	@Override
	protected List<CaptionResponseBean.TextlineAttr> doInBackground(String... req) {
		List<CaptionResponseBean.TextlineAttr> list = null;
		try {
			if (!isCancelled()) {
				// Stored here because onPostExecute runs later on the main thread and needs the
				// language as the map key.
				lang = req[0];
				list = manager.getSubtitleList(lang);
			}
		} catch (Exception ex) {
			BLog.e(ex.getMessage(), ex.getCause());
			exception = ex;
		}
		return list;
	}

	/**
	 * 字幕情報取得結果を呼び出し元に通知する。<br/>
	 * 例外の有無により、発生通知または応答通知となる。<br/>
	 */
	@Override
	protected void onPostExecute(List<CaptionResponseBean.TextlineAttr> list) {
		if (listener != null && !isCancelled()) {
			if (exception == null) {
				Map<String, List<CaptionResponseBean.TextlineAttr>> map = new HashMap<String, List<CaptionResponseBean.TextlineAttr>>();
				// With req[0] of "en", the listener receives a map with one entry, "en" mapped to
				// the parsed lines.
				map.put(lang, list);
				listener.getSubttlListTaskOnResponse(map);
			} else {
				listener.getSubttlListTaskOnException(exception);
			}
		}
	}

}
