package com.pribevan.titlebar;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;

/**
 * A screen whose content layout TitleBarInflater inflates: it takes the title view and may wrap
 * the content in a swipe-back panel.
 */
public interface TitleBarHost {

    void setTitleView(View titleView);

    View createSwipeBackView(int layoutResId);

    <T extends View> T findViewById(@IdRes int id);

    /**
     * The content layout; 0 lets TitleBarInflater take the layout named after the class.
     */
    int layoutId();

    void setContentView(int layoutResId);

    void setContentView(View contentView);

    Context getMyContext();

    /**
     * Id of the title view in the content layout; 0 means the id given to TitleBarInflater.
     */
    default int getTitleLayout() {
        return 0;
    }

    /**
     * The status-bar spacer of the content when the title view has none.
     */
    default View getStatusBar(View root) {
        return null;
    }
}
