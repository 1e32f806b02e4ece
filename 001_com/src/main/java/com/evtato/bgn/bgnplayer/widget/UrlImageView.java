/*
 * ImageView that downloads an image from a URL on a background thread and shows it. setUrlImage
 * starts a thread that runs run, which fetches the bitmap and posts to a Handler. The posted code
 * moves the current bitmap to oldBitmap, sets the new one, and recycles the old one only after the
 * view has switched. Field updates and view changes happen on the handler's thread.
 */
package com.evtato.bgn.bgnplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.evtato.bgn.sdk.vod.api.net.BitmapRequestHelper;

/**
 *
 * タイムバーに表示されるヘッダ画像のためのクラス<br>
 *
 */
public class UrlImageView extends ImageView implements Runnable
{
    /** Bitmap用のHandler */
    private Handler handler = new Handler();

    /** url */
    private String url = null;

    /** Bitmap */
    private Bitmap bitmap = null;

    /** oldBitmap */
    private Bitmap oldBitmap = null;

    /**
     * 取得したBitmapをViewに設定し、古いBitmapを解放します。
     */
    private Runnable setBitmapRunnable = new Runnable() {
        public void run()
        {
            try
            {
                setImageBitmap(bitmap);

                if (oldBitmap != null)
                {
                    // The old bitmap is recycled only after setImageBitmap, so the view is no
                    // longer drawing it when it is freed.
                    oldBitmap.recycle();
                    oldBitmap = null;
                    System.gc();
                }
            }
            catch (OutOfMemoryError e)
            {
            }
        }
    };

    /**
     * UrlImageViewのコンストラクタ<br>
     */
    public UrlImageView(Context context)
    {
        super(context);
    }

    public UrlImageView(Context context, AttributeSet attribute)
    {
        super(context, attribute);
    }

    public UrlImageView(Context context, AttributeSet attribute, int defStyle)
    {
        super(context, attribute, defStyle);
    }

    /**
     *
     * 関数名: setUrlImage<br>
     * 機能  : URLのセット
     *
     * @param urlStr URL文字列
     *
     */
    public void setUrlImage(String urlStr)
    {
        // A null URL is ignored and the current image stays; every other call starts a separate
        // thread.
        if (urlStr != null)
        {
            url = urlStr;

            final Thread thread = new Thread(this);

            thread.start();
        }
    }

    public void run()
    {
        try
        {
            // URLから画像を取得する
            final Bitmap newBitmap = BitmapRequestHelper.getBitmapFromUri(url);

            // bitmapの設定 (フィールドはUIスレッドでのみ更新する)
            if (newBitmap != null)
            {
                // DENSITY_DEFAULT (160 dpi) makes the view scale the bitmap as if it were drawn
                // for that density.
                newBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                // The handler was created along with the view, so this posts to the constructing
                // thread's Looper, normally the UI thread.
                handler.post(new Runnable() {
                    public void run()
                    {
                        // 現在のBitmapを後で解放するために退避する
                        if (bitmap != null)
                        {
                            oldBitmap = bitmap;
                        }
                        bitmap = newBitmap;
                        setBitmapRunnable.run();
                    }
                });
            }
        }
        catch (OutOfMemoryError e)
        {
            // Out-of-memory and other failures are swallowed, leaving the previous image on
            // screen.
            System.gc();
        }
        catch (Exception e2)
        {
        }
    }
}
