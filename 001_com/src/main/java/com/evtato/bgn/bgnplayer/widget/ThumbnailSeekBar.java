/*
 * SeekBar that remembers the last thumb drawable passed to setThumb and reports progress as a
 * percentage of max. Each constructor ends by calling the empty setDefaultProperties hook.
 */
package com.evtato.bgn.bgnplayer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 *
 * サムネイル用のクラス<br>
 * タイムバーに表示するためのサムネイル
 *
 */
public class ThumbnailSeekBar extends SeekBar
{
    /** 現在のThumbを保存しておく */
    private Drawable mThumb;

    /**
     * ThubnailSeekBarのコンストラクタ<br>
     * 基本的なプロパティの設定を行う<br>
     */
    public ThumbnailSeekBar(Context context)
    {
        super(context);

        setDefaultProperties(context, null);
    }

    public ThumbnailSeekBar(Context context, AttributeSet attribute)
    {
        super(context, attribute);

        setDefaultProperties(context, attribute);
    }

    public ThumbnailSeekBar(Context context, AttributeSet attribute, int defStyle)
    {
        super(context, attribute, defStyle);

        setDefaultProperties(context, attribute);
    }

    /**
     * プロパティの設定
     */
    protected void setDefaultProperties(Context context, AttributeSet attribute)
    {
    }

    /**
     * Thumbの設定
     */
    public void setThumb(Drawable thumb)
    {
        super.setThumb(thumb);
        // mThumb has no initializer, so a thumb stored while the SeekBar constructor runs stays
        // stored after super() returns.
        mThumb = thumb;
    }

    /**
     * 現在のThumbを取得できます
     */
    public Drawable getSeekBarThumb()
    {
        return mThumb;
    }

    /**
     * 再生%
     */
    public double getPercent()
    {
        // Converting to double first avoids integer division: progress 25 of max 200 gives 12.5,
        // while max 0 gives NaN or infinity.
        double p = getProgress();
        double m = getMax();

        return p / m * 100;
    }
}
