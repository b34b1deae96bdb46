/*
 * Keeps a row of text tabs in step with a ViewPager: setupWithViewPager subscribes to page
 * selection and adapter swaps, and each adapter or data change rebuilds one tab per page from
 * getPageTitle. selectTab is the one place the selection moves, whether from a swipe, a tap or a
 * rebuild; it flips the selected flags, scrolls the tab toward the middle and triggers a redraw.
 * onDraw then paints the indicator bar under the selected tab along the bottom edge.
 */
package com.pribevan.view.tablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevan.share.DisplayUtil;
import com.pribevan.view.R;

/**
 * A scrolling strip with one tab per page of a ViewPager, titled by the adapter's page titles.
 * The selected tab is marked selected and underlined; a tap selects its page.
 */
public class ViewPagerTabLayout extends HorizontalScrollView {
    private final LinearLayout contentLayout;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private PagerAdapter adapter;
    /**
     * Tab currently marked selected, or null after a rebuild until the first selection; onDraw
     * reads it.
     */
    private View selectedTab;
    private OnTabChangeListener onTabChangeListener;
    private boolean needAnim = true;
    /**
     * Registered only on the current adapter; notifyDataSetChanged on it rebuilds every tab.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }
    };

    public ViewPagerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default; the indicator needs it.
        setWillNotDraw(false);
        indicatorPaint.setColor(0xFFE6162D);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        pager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                setAdapter(newAdapter);
            }
        });
        // A null adapter leaves the strip empty until the pager gets one.
        setAdapter(pager.getAdapter());
    }

    private void setAdapter(PagerAdapter newAdapter) {
        // Unregistering stops the old adapter's changes from rebuilding tabs for the new one.
        if (adapter != null) adapter.unregisterDataSetObserver(dataSetObserver);
        adapter = newAdapter;
        if (adapter != null) adapter.registerDataSetObserver(dataSetObserver);
        populateTabs();
    }

    private void populateTabs() {
        contentLayout.removeAllViews();
        // Cleared with the old views so the listener is never handed a removed tab as previous.
        selectedTab = null;
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = DisplayUtil.dpToPx(getContext(), 12);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            // A null title gives an empty tab.
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whichever of this call and the page listener runs second finds the tab
                    // already selected and returns, so the listener fires once.
                    viewPager.setCurrentItem(position, needAnim);
                    selectTab(position);
                }
            });
            contentLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (count > 0) selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        View tab = contentLayout.getChildAt(position);
        // Positions with no child, and the tab already selected, are ignored.
        if (tab == null || tab == selectedTab) return;
        View previous = selectedTab;
        if (previous != null) previous.setSelected(false);
        tab.setSelected(true);
        selectedTab = tab;
        // Centers the tab: a 400 px strip and a 100 px tab at left 700 scroll to 700 - (400 - 100)
        // / 2 = 550; HorizontalScrollView clamps values outside the scroll range.
        int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        if (needAnim) smoothScrollTo(x, 0);
        else scrollTo(x, 0);
        invalidate();
        if (onTabChangeListener != null) onTabChangeListener.onTabChanged(tab, previous);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectedTab != null) {
            // Height comes from a dimension resource on each draw; the bar sits flush with the
            // bottom edge.
            int height = getResources().getDimensionPixelSize(R.dimen.xsb_view_tab_indicator_height);
            canvas.drawRect(selectedTab.getLeft(), getHeight() - height, selectedTab.getRight(), getHeight(), indicatorPaint);
        }
    }

    public void setOnTabViewPagerChangeListener(OnTabChangeListener l) {
        onTabChangeListener = l;
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    /**
     * 选中时是否动画滚动
     */
    public void setNeedAnim(boolean needAnim) {
        // Covers both the strip scroll in selectTab and the page change on tap.
        this.needAnim = needAnim;
    }

    public interface OnTabChangeListener {
        /**
         * previous is null for the first selection after a rebuild.
         */
        void onTabChanged(View current, View previous);
    }

    public interface OnTabClickListener {
        void onTabClick(int oldPosition, int newPosition);
    }
}
