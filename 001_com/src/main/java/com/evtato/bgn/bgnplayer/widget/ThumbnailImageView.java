/*
 * ImageView subclass whose three constructors each end by calling setDefaultProperties, an empty
 * hook that subclasses can override.
 */
package com.evtato.bgn.bgnplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 *
 * サムネイル用のクラス<br>
 * タイムバーに表示するためのサムネイル
 *
 */
public class ThumbnailImageView extends ImageView
{
    /**
     * ThubnailImageViewのコンストラクタ<br>
     * 基本的なプロパティの設定を行う<br>
     */
    public ThumbnailImageView(Context context)
    {
        super(context);

        // The one-argument constructor has no XML attributes, so the hook receives null, and any
        // override must allow for that.
        setDefaultProperties(context, null);
    }

    public ThumbnailImageView(Context context, AttributeSet attribute)
    {
        super(context, attribute);

        setDefaultProperties(context, attribute);
    }

    public ThumbnailImageView(Context context, AttributeSet attribute, int defStyle)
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
}
