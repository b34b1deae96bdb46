/*
 * A TextView that can cut its text to a set length with an ellipsis and fill its background with a
 * rounded solid color.
 */
package com.pribevan.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 圆角背景的 TextView
 */
public class RoundTextView extends AppCompatTextView {

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 超过 maxLength 个字符时截断并加省略号
     */
    public void setText(CharSequence text, int maxLength) {
        // Null text or a negative maxLength skips cutting; e.g. "abcdef" with 4 becomes "abcd…",
        // five characters.
        if (text != null && maxLength >= 0 && text.length() > maxLength) {
            text = text.subSequence(0, maxLength) + "…";
        }
        setText(text);
    }

    public void setRoundBg(@ColorInt int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        // A 100 dp radius, scaled by screen density, gives pill-shaped ends to ordinary text rows.
        bg.setCornerRadius(getResources().getDisplayMetrics().density * 100);
        setBackground(bg);
    }
}
