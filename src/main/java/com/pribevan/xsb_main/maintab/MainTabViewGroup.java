/*
 * Bottom bar that tracks one checked tab. Every child added becomes clickable, and a click or a
 * call to check unchecks the previous tab, checks the new one, and then notifies the listener,
 * also when the same tab is chosen again.
 */
package com.pribevan.xsb_main.maintab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 底部导航栏：保持一个Tab选中，并把点击（含再次点击）交给监听者
 */
public class MainTabViewGroup extends LinearLayout implements View.OnClickListener {
    private MainTabView checkedTab;
    private OnTabSelectListener listener;

    public interface OnTabSelectListener {
        /**
         * @param reselected 点击的是已选中的Tab
         */
        void onTabSelected(MainTabView tab, boolean reselected);
    }

    public MainTabViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Every child must be a MainTabView, since onClick casts it.
        child.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        check((MainTabView) v);
    }

    public void check(MainTabView tab) {
        boolean reselected = tab == checkedTab;
        if (!reselected) {
            if (checkedTab != null) checkedTab.setChecked(false);
            checkedTab = tab;
            tab.setChecked(true);
        }
        // Called after the checked state has changed, so the listener already sees the new tab
        // checked.
        if (listener != null) listener.onTabSelected(tab, reselected);
    }
}
