/*
 * Indicator row for a banner ViewPager. setupWithViewPager creates one child view per real page
 * through IndicatorAdapter.getView. A page listener then maps every scroll position onto those
 * children and reports the outgoing and incoming dot with the scroll offset. realCount comes from
 * BannerAdapter.getRealCount when the pager uses one, so a looping adapter's large count still
 * yields one dot per banner. resetBannerView detaches the listener and clears the dots and the
 * count.
 */
package com.pribevan.xsb_service.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pribevan.xsb_service.adapter.BannerAdapter;

/**
 * 轮播图小圆点：每张真实的轮播图一个点，翻页时把离开和进入的两个点交给 IndicatorAdapter
 */
public class BannerIndicatorLayout extends LinearLayout {

    public interface IndicatorAdapter {
        View getView(int index, View convertView, ViewGroup parent);

        void onPagerScrolled(int position, View lastSelectedView, float positionOffset, int selectPosition, View selectedView, float positionOffsetPixels);
    }

    private IndicatorAdapter adapter;
    private ViewPager viewPager;
    private int realCount;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (adapter == null || realCount == 0) {
                return;
            }
            // Modulo folds looping positions onto dots: with 3 banners, position 5 gives last 2
            // and select 0.
            int last = position % realCount;
            int select = (position + 1) % realCount;
            adapter.onPagerScrolled(last, getChildAt(last), positionOffset, select, getChildAt(select), positionOffsetPixels);
        }
    };

    public BannerIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(IndicatorAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 清掉圆点和旧的翻页监听
     */
    public void resetBannerView() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager = null;
        }
        removeAllViews();
        realCount = 0;
    }

    public void setupWithViewPager(ViewPager pager) {
        // Only the listener is detached here and existing dots stay, so call resetBannerView first
        // when re-binding. Set the indicator adapter before this call whenever the pager has
        // pages, since getView is called for each one.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        PagerAdapter pagerAdapter = pager.getAdapter();
        realCount = pagerAdapter instanceof BannerAdapter ? ((BannerAdapter) pagerAdapter).getRealCount()
                : pagerAdapter == null ? 0 : pagerAdapter.getCount();
        for (int i = 0; i < realCount; i++) {
            addView(adapter.getView(i, null, this));
        }
        pager.addOnPageChangeListener(pageListener);
    }
}
