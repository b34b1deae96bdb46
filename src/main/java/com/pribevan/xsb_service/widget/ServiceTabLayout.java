/*
 * Horizontal strip of category tabs kept in step with a RecyclerView of services.
 * notifyTabsChanged builds one TextView per category from ServiceTabAdapter and selects the first.
 * setList records where the title rows sit, and getTabOfPosition maps a list position back to a
 * tab through those positions, tab i matching the i-th title row. A bound scroll listener selects
 * the tab of the first visible item. Tab clicks are only reported to the listener, which can call
 * scrollRecyclerView to move the list.
 */
package com.pribevan.xsb_service.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.share.DisplayUtil;
import com.pribevan.view.tablayout.ViewPagerTabLayout;
import com.pribevan.xsb_service.R;
import com.pribevan.xsb_service.adapter.ServiceTabAdapter;
import com.pribevan.xsb_service.bean.ServiceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务分类 tab：点击 tab 回调 onTabClick；列表滚动时选中可见分类的 tab
 */
public class ServiceTabLayout extends HorizontalScrollView {
    private final LinearLayout content;
    private ServiceTabAdapter adapter;
    private ViewPagerTabLayout.OnTabClickListener listener;
    private RecyclerView recyclerView;
    /**
     * 各分类标题行在列表中的位置，下标即 tab 位置
     */
    private final List<Integer> titlePositions = new ArrayList<>();
    /**
     * -1 means no tab is selected, as right after a rebuild or when there are no tabs.
     */
    private int current = -1;

    public ServiceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        content = new LinearLayout(context);
        // Tabs live in this single child, as a HorizontalScrollView allows only one.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabAdapter(ServiceTabAdapter adapter) {
        this.adapter = adapter;
        adapter.setTabLayout(this);
        notifyTabsChanged();
    }

    public void setOnTabClickListener(ViewPagerTabLayout.OnTabClickListener listener) {
        this.listener = listener;
    }

    public void notifyTabsChanged() {
        content.removeAllViews();
        // Reset before rebuilding, so setCurrentTab(0) below restyles the new tabs; with no tabs
        // that call returns early and this stays -1.
        current = -1;
        int count = adapter == null || adapter.getTabs() == null ? 0 : adapter.getTabs().size();
        int padding = DisplayUtil.dpToPx(getContext(), 12);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getTabs().get(i).category_name);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the previously selected tab and the tapped one; the selection
                        // itself changes only through setCurrentTab.
                        listener.onTabClick(current, position);
                    }
                }
            });
            content.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setCurrentTab(0);
    }

    public void setCurrentTab(int position) {
        // Out-of-range positions, including -1 from getTabOfPosition, leave the selection
        // unchanged.
        if (position < 0 || position >= content.getChildCount()) {
            return;
        }
        current = position;
        for (int i = 0; i < content.getChildCount(); i++) {
            TextView tab = (TextView) content.getChildAt(i);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.service_tab_selected : R.color.service_tab_normal));
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        View tab = content.getChildAt(position);
        // Centers the tab: with a width of 400 and a tab at left 500 with width 100, the target x
        // is 350. Negative targets for early tabs are clamped by the scroll view.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Each call adds another listener and none is removed, so bind a RecyclerView only once.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (rv.getLayoutManager() instanceof LinearLayoutManager) {
                    // Only a LinearLayoutManager, grids included, can report the first visible
                    // position; other managers leave the tabs untouched.
                    int tab = getTabOfPosition(((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
                    if (tab != current) {
                        setCurrentTab(tab);
                    }
                }
            }
        });
    }

    public void setList(List<ServiceBean> list) {
        titlePositions.clear();
        // A null list leaves no title positions, so every position then maps to tab -1.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).is_title) {
                titlePositions.add(i);
            }
        }
    }

    /**
     * 列表位置所属分类的 tab 位置（其前面最近的标题行）
     */
    public int getTabOfPosition(int position) {
        int tab = -1;
        // Positions are ascending because they were added in list order, so the scan stops at the
        // first title after position: titles at 0, 5 and 9 with position 7 give tab 1.
        for (int i = 0; i < titlePositions.size() && titlePositions.get(i) <= position; i++) {
            tab = i;
        }
        return tab;
    }

    /**
     * 把分类标题行滚到列表顶部，offsetPx 为离顶部的距离
     */
    public void scrollRecyclerView(int tabPosition, int offsetPx) {
        if (recyclerView == null || tabPosition < 0 || tabPosition >= titlePositions.size()) {
            return;
        }
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(titlePositions.get(tabPosition), offsetPx);
        }
    }
}
