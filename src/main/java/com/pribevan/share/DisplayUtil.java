/*
 * Converts dp to whole pixels rounded to nearest, e.g. 3dp at density 1.5 gives 4.5+0.5, so 5;
 * also reads screen width.
 */
package com.pribevan.share;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtil {

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
