/*
 * Lays out a horizontal, vertically centered row with a 24 dp square icon and a wrap-content label
 * 10 dp to its right, both built in code. setTextLeft sets the label and getImgLeft exposes the
 * icon for the caller to fill.
 */
package com.pribevan.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.share.DisplayUtil;

/**
 * 设置页样式的一行：左侧图标 + 文字
 */
public class ItemLayout extends LinearLayout {
    private final ImageView imgLeft;
    private final TextView textLeft;

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DisplayUtil.dpToPx(context, 24);
        imgLeft = new ImageView(context);
        addView(imgLeft, new LayoutParams(size, size));
        textLeft = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DisplayUtil.dpToPx(context, 10);
        addView(textLeft, params);
    }

    public void setTextLeft(String text) {
        textLeft.setText(text);
    }

    public ImageView getImgLeft() {
        return imgLeft;
    }
}
