package com.pribevan.xsb_news_common.utils;

import android.view.View;

/**
 * View helpers of the shared news code.
 */
public class NewsCommonUtils {

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
