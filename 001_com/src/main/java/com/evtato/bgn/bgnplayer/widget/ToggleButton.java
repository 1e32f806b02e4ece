/*
 * Button that swaps its background between the drawable it was built with and a selectedBackground
 * drawable from the toggleStyle attributes. The selected flag lives in this class. setSelected
 * changes the background only when the state really changes, and toggle flips the flag through
 * setSelected. The initial state comes from objectState in XML.
 */
package com.evtato.bgn.bgnplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.evtato.bgn.bgnplayer.R;

/**
 *
 * トグルボタン<br>
 * 状態の変化に応じて設定された画像に切り替わるボタン
 *
 */
public class ToggleButton extends Button
{
    /** objectState属性 */
    private boolean selected;

    /** Drawable Normal */
    private Drawable normalDrawable;

    /** Drawable Selected */
    private Drawable selectedDrawable;

    /**
     *
     * 関数名: setSelected<br>
     * 機能  : 選択状態の変更
     *
     * @param isSelected 選択状態のＯＮ／ＯＦＦ
     *
     */
    public void setSelected(boolean isSelected)
    {
        // This override does not call super, so the View's own selected state is left unchanged.
        // Equal states return early without touching the background.
        if (selected != isSelected)
        {
            if (isSelected) {
                setBackgroundDrawable(selectedDrawable);
            } else {
                setBackgroundDrawable(normalDrawable);
            }

            selected = isSelected;
        }
    }

    /**
     *
     * 関数名: getSelected<br>
     * 機能  : 選択状態の取得
     *
     * @return 選択状態のＯＮ／ＯＦＦ
     *
     */
    public boolean getSelected()
    {
        return selected;
    }

    /**
     *
     * 関数名: toggle<br>
     * 機能  : 状態を切り替えます。(OFF→ON、ON→OFF)
     *
     * @return 選択状態のＯＮ／ＯＦＦ
     *
     */
    public boolean toggle()
    {
        setSelected(!selected);
        return selected;
    }

    /**
     * ToggleButtonのコンストラクタ<br>
     * 基本的なプロパティの設定を行う<br>
     */
    public ToggleButton(Context context)
    {
        super(context);
        setDefaultProperties(context, null);
    }

    public ToggleButton(Context context, AttributeSet attribute)
    {
        super(context, attribute);

        setDefaultProperties(context, attribute);
    }

    public ToggleButton(Context context, AttributeSet attribute, int defStyle)
    {
        super(context, attribute, defStyle);

        setDefaultProperties(context, attribute);
    }

    /**
     * プロパティの設定
     */
    protected void setDefaultProperties(Context context, AttributeSet attribute)
    {
        TypedArray attributes =
                context.obtainStyledAttributes(attribute, R.styleable.toggleStyle);

        // This is read after the super constructor has applied the XML background, so the normal
        // state restores whatever the layout set.
        normalDrawable = getBackground();
        // Without a selectedBackground attribute this is null, and selecting then clears the
        // background.
        selectedDrawable = attributes.getDrawable(R.styleable.toggleStyle_selectedBackground);
        selected = attributes.getBoolean(R.styleable.toggleStyle_objectState, false);
        // The array is recycled only after the last read from it.
        attributes.recycle();

        // The initial background is applied here because setSelected skips its work when the state
        // does not change.
        if (selected)
            setBackgroundDrawable(selectedDrawable);
    }
}
