/*
 * An AppCompatImageView subclass that only passes the XML constructor through and adds no drawing
 * or behaviour.
 */
package com.pribevan.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 图片控件（闪屏广告图）
 */
public class CircleImageView extends AppCompatImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
