/*
 * Process-wide singleton that loads one font asset at first use and applies it to text views while
 * keeping each view's bold or italic style.
 */
package com.pribevan.share;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 应用主题（自定义字体）。没有自定义字体时 getTypeface 返回 null，控件保持系统字体
 */
public class ThemeHelper {
    private static final String FONT_ASSET = "fonts/app_font.ttf";
    private static ThemeHelper instance;

    private final Typeface typeface;

    private ThemeHelper(Context ctx) {
        Typeface tf = null;
        try {
            // A missing asset makes createFromAsset throw; the exception is swallowed so typeface
            // stays null and applyTheme does nothing.
            tf = Typeface.createFromAsset(ctx.getAssets(), FONT_ASSET);
        } catch (RuntimeException e) {
            // 未配置字体文件
        }
        typeface = tf;
    }

    public static synchronized ThemeHelper getInstance(Context ctx) {
        if (instance == null) {
            // Only the first caller's context is used; later calls ignore their argument.
            instance = new ThemeHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void applyTheme(TextView view) {
        if (view != null && typeface != null) {
            view.setTypeface(typeface, view.getTypeface() == null ? Typeface.NORMAL : view.getTypeface().getStyle());
        }
    }
}
