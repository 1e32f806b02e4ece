/*
 * TextView acting as a toggle whose text color follows its state: normal, selected, pressed
 * (active) or disabled. Colors come from toggleStyle attributes, with built-in defaults.
 * setSelected, onTouchEvent and setEnabled each choose the color from the same selected flag and
 * enabled state. The color setters only store values, and a new color shows on the next state
 * change or touch.
 */
package com.evtato.bgn.bgnplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evtato.bgn.bgnplayer.R;

/**
 *
 * トグルボタン<br>
 * 状態の変化に応じて設定された色に切り替わるボタン
 *
 */
public class ToggleTextView extends TextView
{
    // デフォルトカラー
    private static final int NORMAL_COLOR = Color.argb(0xff, 0x88, 0x80, 0x7c);
    private static final int SELECTED_COLOR = Color.argb(0xff, 0xff, 0xff, 0xff);
    private static final int ACTIVE_COLOR = Color.argb(0xff, 0xF4, 0xC4, 0x3A);
    /**
     * The disabled color has no attribute and is used for every disabled case.
     */
    private static final int DISABLE_COLOR = 0xFF444444;

    /** objectState属性 */
    private boolean selected;

    /** 未選択時の色 */
    private int normalColor;
    /** アクティブ時の色 */
    private int activeColor;
    /** 選択時の色 */
    private int selectedColor;

    /** 未選択時の色 */
    public int getNormalColor() {return normalColor;}
    /** 未選択時の色 */
    public void setNormalColor(int color) {normalColor = color;}
    /** アクティブ時の色 */
    public int getActiveColor() {return activeColor;}
    /** アクティブ時の色 */
    public void setActiveColor(int color) {activeColor = color;}
    /** 選択時の色 */
    public int getSelectedColor() {return selectedColor;}
    /** 選択時の色 */
    public void setSelectedColor(int color) {selectedColor = color;}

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
        // Equal states return early. super is not called, so the View's own selected state is left
        // untouched.
        if (selected != isSelected)
        {
            if (isSelected) {
                setTextColor(selectedColor);
            } else {
                setTextColor(normalColor);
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
     * ToggleTextViewのコンストラクタ<br>
     * 基本的なプロパティの設定を行う<br>
     */
    public ToggleTextView(Context context)
    {
        super(context);
        setDefaultProperties(context, null);
    }

    public ToggleTextView(Context context, AttributeSet attribute)
    {
        super(context, attribute);

        setDefaultProperties(context, attribute);
    }

    public ToggleTextView(Context context, AttributeSet attribute, int defStyle)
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

        selected = attributes.getBoolean(R.styleable.toggleStyle_objectState, false);
        // Each color is read as a raw int, falling back to the constants when the attribute is
        // absent.
        normalColor = attributes.getInt(R.styleable.toggleStyle_textColorNormal, NORMAL_COLOR);
        activeColor = attributes.getInt(R.styleable.toggleStyle_textColorPressed, ACTIVE_COLOR);
        selectedColor = attributes.getInt(R.styleable.toggleStyle_textColorSelected, SELECTED_COLOR);
        attributes.recycle();

        // The initial color is applied here because setSelected skips its work when the state does
        // not change.
        if (selected)
            setTextColor(selectedColor);
        else
            setTextColor(normalColor);
    }

    /**
     * タッチイベント
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only down, up and outside change the color; other actions leave it as it is.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (isEnabled())
                    setTextColor(activeColor);
                else
                    setTextColor(DISABLE_COLOR);
                break;
            case MotionEvent.ACTION_UP:
                // The click is raised here because super.onTouchEvent is never called.
                if (isEnabled())
                    performClick();
            // Reached from ACTION_UP by fall-through, since that case has no break, this restores
            // the resting color for the current state.
            case MotionEvent.ACTION_OUTSIDE:
                if (selected && isEnabled())
                    setTextColor(selectedColor);
                else if (isEnabled())
                    setTextColor(normalColor);
                else
                    setTextColor(DISABLE_COLOR);
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 有効状態
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        // The color is set after super, so a disabled view turns grey and re-enabling restores the
        // color for the current selected state.
        super.setEnabled(enabled);

        if (enabled)
        {
            if (selected)
                setTextColor(selectedColor);
            else
                setTextColor(normalColor);
        }
        else
        {
            setTextColor(DISABLE_COLOR);
        }
    }
}
