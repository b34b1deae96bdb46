package com.pribevan.mvp.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click debounce and a null-safe visibility setter that returns its view.
 */
public class ClickTracker {
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when the previous click was less than half a second ago; each call counts as a click.
     */
    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean isDouble = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return isDouble;
    }

    public static <T extends View> T setVisibility(T view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
        return view;
    }
}
