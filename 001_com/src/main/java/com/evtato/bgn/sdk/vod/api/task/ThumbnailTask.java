/*
 * Runs on a background thread to turn one sprite image of 50 frames into per-second PNG thumbnails
 * cached on disk, recording each file path in the request bean's map keyed by second. The request
 * comes from setThumbnailRequestBean, which must be called before execute, because doInBackground
 * reads _bean rather than its arguments. If loading or slicing fails for a page after the first,
 * black placeholders are written for the same seconds instead. onPostExecute then reports a 404,
 * an exception or the response to the listener, choosing by the flags doInBackground left behind.
 */
package com.evtato.bgn.sdk.vod.api.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.evtato.bgn.sdk.vod.api.listener.ThumbnailTaskListener;
import com.evtato.bgn.sdk.vod.api.net.BitmapRequestHelper;
import com.evtato.bgn.sdk.vod.api.request.ThumbnailRequestBean;
import com.evtato.bgn.sdk.vod.api.response.ThumbnailResponseBean;
import com.evtato.bgn.sdk.vod.util.BLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailTask extends AsyncTask<ThumbnailRequestBean, Void, ThumbnailResponseBean> {

    /**
     * Read by doInBackground in place of the execute arguments, which are ignored.
     */
    private ThumbnailRequestBean _bean;
    private ThumbnailTaskListener _listener;
    private Exception _exception;
    /**
     * Set only when a page after the first fails; onPostExecute checks it before _exception
     * because both are set in that case.
     */
    private boolean _is404;

    /**
     * ThumbnailRequestBeanをセットします。
     * @param bean ThumbnailRequestBean
     */
    public void setThumbnailRequestBean(ThumbnailRequestBean bean) {
        _bean = bean;
    }

    /**
     * ThumbnailTaskListenerをセットします。
     * @param listener ThumbnailTaskListener
     */
    public void setThumbnailTaskListener(ThumbnailTaskListener listener) {
        _listener = listener;
    }

    @Override
    protected ThumbnailResponseBean doInBackground(ThumbnailRequestBean... params) {
        try {
            if (isCancelled()) {
                return null;
            }
            ThumbnailRequestBean bean = _bean;

            Bitmap originBitmap = BitmapRequestHelper.getBitmapFromUri(bean.getUrl());
            ConcurrentHashMap<Integer, String> thumbnails = bean.getThumbnails();
            if (isCancelled()) {
                return null;
            }

            int interval = bean.getInterval();
            // First second covered by this 50-frame page; for index 2 with interval 10 it is 500,
            // so frames map to seconds 500 to 990.
            int initial_sec = ((bean.getIndex() - 1) * (interval * 50));

            for (int i = 0; i < 50; i++) {
                if (isCancelled()) {
                    return null;
                }

                Integer sec = initial_sec + (interval * i);
                // Slicing sits outside the inner try, so a sprite too small for a frame ends the
                // whole page in the outer catch.
                Bitmap thm = sliceThumbnail(originBitmap, i);

                try {
                    String filename = String.format("%d.png", sec);
                    String thmPath = String.format("%s/%s",bean.getCacheDir(), filename);
                    // A failure writing one frame is only logged, and the loop moves on to the
                    // next frame.
                    thumbnails.put(sec, thmPath);
                    BLog.d("getThumbnails: %s", thmPath);
                    FileOutputStream thmStr = new FileOutputStream(new File(bean.getCacheDir(), filename));
                    thm.compress(Bitmap.CompressFormat.PNG, 100, thmStr);

                    thmStr.close();
                } catch (Exception e) {
                    BLog.w("getThumbnails", e);
                }
            }

            return new ThumbnailResponseBean(bean.getIndex(), thumbnails);
        } catch (Exception e) {
            _exception = e;

            // 次を読み込んで取得できなかった場合は404扱いとする
            ThumbnailRequestBean bean = _bean;
            // Failing on the first page is treated as an error rather than a 404: no placeholders
            // are written and the listener gets the exception.
            if (bean.getIndex() == 1) {
                _is404 = false;
                return null;
            }

            _is404 = true;

            ConcurrentHashMap<Integer, String> thumbnails = bean.getThumbnails();
            for (int i = 0; i < 50; i++) {
                if (isCancelled()) {
                    return null;
                }

                int interval = bean.getInterval();
                int initial_sec = ((bean.getIndex() - 1) * (interval * 50));


                Integer sec = initial_sec + (interval * i);
                // 128*72の黒いサムネイルを作成する
                int[] colors = new int[128 * 72];

                for (int j = 0; j < colors.length; j++) {
                    colors[j] = Color.rgb(0, 0, 0);
                }
                // A stride of 128 matches the row width, giving a solid black 128x72 frame the
                // same size as a sliced one.
                Bitmap thm = Bitmap.createBitmap(colors, 0, 128, 128, 72, Bitmap.Config.RGB_565);

                try {
                    String filename = String.format("%d.png", sec);
                    String thmPath = String.format("%s/%s",bean.getCacheDir(), filename);
                    thumbnails.put(sec, thmPath);
                    BLog.d("getThumbnails: %s", thmPath);
                    FileOutputStream thmStr = new FileOutputStream(new File(bean.getCacheDir(), filename));
                    thm.compress(Bitmap.CompressFormat.PNG, 100, thmStr);

                    thmStr.close();
                } catch (Exception e1) {
                    BLog.w("getThumbnails", e1);
                }
            }

            return new ThumbnailResponseBean(bean.getIndex(), thumbnails);
        }
    }

    /**
     * サムネイルのイメージを取得します。
     * @param originTexture サムネイル用イメージ
     * @param frame スライスする番号
     * @return サムネイル
     */
    private Bitmap sliceThumbnail(Bitmap originTexture, int frame)
    {
        final int columnCount = 5;

        int column = frame % columnCount;
        // Frames are laid out five to a row in 128x72 cells; frame 7 is column 2, row 1, cut from
        // x 256, y 72.
        int row = frame / columnCount;

        return Bitmap.createBitmap(originTexture, column * 128, row * 72, 128, 72, null, true);
    }

    @Override
    protected void onPostExecute(ThumbnailResponseBean thumbnails) {
        // Not reached after cancellation, since AsyncTask calls onCancelled instead; the 404
        // callback gets no response even though placeholders were cached.
        if (_listener != null) {
            if (_is404) {
                _listener.thumbnailOn404();
            } else if (_exception == null) {
                _listener.thumbnailOnResponse(thumbnails);
            } else {
                _listener.thumbnailOnException(_exception);
            }
        }
    }
}
