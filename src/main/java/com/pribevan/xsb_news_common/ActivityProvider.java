package com.pribevan.xsb_news_common;

import android.app.Activity;

/**
 * Lets the shared news code reach the activity that hosts it.
 */
public interface ActivityProvider {
    Activity getActivity();
}
