/*
 * Draws a short label on a rounded-rectangle background, either filled or outlined, for use as a
 * tag drawable. Its size comes from measuring the text with the theme typeface. A setBounds call
 * builds the background rectangle, draw paints that rectangle and centers the text in it, and the
 * intrinsic size reports the rectangle. Until setBounds runs, draw paints nothing and the
 * intrinsic size is 100 by 60.
 */
package com.pribevan.xsb_news_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextPaint;

import com.pribevan.share.DisplayUtil;
import com.pribevan.share.ThemeHelper;
import com.pribevan.xsb_news_common.R;

/**
 * 特别功能角标 Drawable
 */
public class RoundTextDrawable extends Drawable {
    private final Path mPath = new Path();
    private String text;
    private Paint mPaint;
    private Paint mBg_Paint;
    /**
     * Corner radius in pixels; the top-right corner uses three times this value unless the
     * news_isListTagSameRadio resource is true.
     */
    float radio = 3;
    private RectF rectF;
    private Context context;
    private float nowTextSize = 40;
    private boolean news_isListTagSameRadio;

    /**
     * @param context   上下文
     * @param text      文本
     * @param bgColor   盒子颜色
     * @param textColor 文字颜色
     * @param radio     圆角
     * @param isStroke  背景颜色是否是边框颜色
     */
    public RoundTextDrawable(Context context, String text, int bgColor, int textColor, float radio, boolean isStroke) {
        news_isListTagSameRadio = context.getResources().getBoolean(R.bool.news_isListTagSameRadio);
        this.context = context;
        this.radio = radio;
        this.text = text;
        // Text starts at 10dp; setTextSize replaces this later.
        this.nowTextSize = DisplayUtil.dpToPx(context, 10.0f);
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textColor);
        mPaint.setTextSize(nowTextSize);
        Typeface typeface = ThemeHelper.getInstance(context.getApplicationContext()).getTypeface();
        if (typeface != null) {
            mPaint.setTypeface(typeface);
        }
        mBg_Paint = new Paint();
        mBg_Paint.setAntiAlias(true);
        // isStroke picks an outlined background in bgColor instead of a filled one.
        if (isStroke) {
            mBg_Paint.setStyle(Paint.Style.STROKE);
        } else {
            mBg_Paint.setStyle(Paint.Style.FILL);
        }
        mBg_Paint.setColor(bgColor);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // The incoming top, right and bottom are ignored. The rectangle runs from left to the text
        // width plus 30, with a fixed top of 8 and a height taken from the text size. For text
        // 50px wide, left 0 and size 30, the rectangle is (0,8,80,55) and the bounds width is 90.
        rectF = new RectF(left, 8, getTextWidth() + 30, nowTextSize + 25);
        super.setBounds(0, 8, (int) (getTextWidth() + 40 - left), 0);
    }

    public void setBounds() {
        float w = getTextWidth();
        // The bottom edge is the size last passed to setTextSize, or 0 if setTextSize was never
        // called.
        rectF = new RectF(2, 7, w + 30, textSize);
        super.setBounds(0, 0, (int) (w + 40), 0);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (rectF != null) {
            // addRoundRect takes x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners; with radio 3 and the flag false, the top-right corner radius is
            // 9.
            float[] radius = new float[]{
                    radio, radio,
                    news_isListTagSameRadio ? radio : radio * 3, news_isListTagSameRadio ? radio : radio * 3,
                    radio, radio,
                    radio, radio
            };
            mPath.reset();
            mPath.addRoundRect(rectF, radius, Path.Direction.CW);
            canvas.drawPath(mPath, mBg_Paint);
            // textX centers the text on the rectangle's width measured from zero, not from
            // rectF.left. The baseline sits half the text size below the vertical middle; for
            // example, a rectangle height of 47 and a size of 30 give 23.5 + 15 = 38.5.
            float textX = (rectF.right - rectF.left) / 2 - getTextWidth() / 2;
            float halfHeight = (rectF.bottom - rectF.top) / 2;
            float baseline = halfHeight + nowTextSize / 2;
            // The typeface is read again on each draw, so a change of theme font shows up without
            // rebuilding the drawable.
            Typeface typeface = ThemeHelper.getInstance(context.getApplicationContext()).getTypeface();
            if (typeface != null) {
                mPaint.setTypeface(typeface);
            }
            canvas.drawText(text, textX + 3, baseline + 1.5f, mPaint);
        }
    }

    float textSize;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // The paint size is 16px smaller than the given size, so 40 becomes 24, while the full
        // value is kept in textSize for setBounds().
        nowTextSize = textSize - 16;
        mPaint.setTextSize(nowTextSize);
    }

    public void setText(String text) {
        // Null is stored as an empty string, and a redraw is requested only when the text actually
        // changes.
        text = (text == null) ? "" : text;
        if (!text.equals(this.text)) {
            this.text = text;
            this.invalidateSelf();
        }
    }

    /**
     * Applies the current theme typeface before measuring, so the width matches what draw renders.
     */
    private float getTextWidth() {
        Typeface typeface = ThemeHelper.getInstance(context.getApplicationContext()).getTypeface();
        if (typeface != null) {
            mPaint.setTypeface(typeface);
        }
        return mPaint.measureText(text);
    }

    @Override
    public int getIntrinsicWidth() {
        if (rectF == null) {
            return 100;
        }
        return (int) (rectF.right - rectF.left);
    }

    @Override
    public int getIntrinsicHeight() {
        if (rectF == null) {
            return 60;
        }
        return (int) (rectF.bottom - rectF.top);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter reach only the text paint; the background keeps its own
        // color.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
