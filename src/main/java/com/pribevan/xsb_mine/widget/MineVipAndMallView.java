/*
 * Compound view that inflates its image-and-label layout into itself and reads the standard
 * android:text attribute for the label at construction. Callers can later change the label, the
 * alignment and the image.
 */
package com.pribevan.xsb_mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.xsb_mine.R;

/**
 * 会员或商城入口：图片加文字（android:text），可居中
 */
public class MineVipAndMallView extends LinearLayout {
    private final ImageView civ_image;
    private final TextView tv_top;

    public MineVipAndMallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xsb_mine_view_vip_and_mall, this, true);
        civ_image = findViewById(R.id.civ_image);
        tv_top = findViewById(R.id.tv_top);
        // Only android:text is requested, so index 0 is that attribute, and a missing attribute
        // gives an empty label. recycle returns the TypedArray and must follow the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tv_top.setText(a.getText(0));
        a.recycle();
    }

    public void setCenter(boolean center) {
        // CENTER_VERTICAL is kept in both cases; only the horizontal part changes.
        setGravity((center ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.CENTER_VERTICAL);
    }

    public void setTopText(String text) {
        tv_top.setText(text);
    }

    public ImageView getCiv_image() {
        return civ_image;
    }
}
