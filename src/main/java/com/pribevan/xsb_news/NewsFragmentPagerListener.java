/*
 * On each selection it first does the work that needs no tab, then checks the position against the
 * adapter's tabs before reporting and loading, so an out-of-range index still stops video and
 * refreshes the header. The fragment's beforeTabId and beforeTabName carry the previous tab from
 * one call to the next, and load keeps retrying until the page fragment exists.
 */
package com.pribevan.xsb_news;

import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.pribevan.share.ViewUtils;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.NewsFragment;
import com.pribevan.xsb_news.fragment.NewsTabFragment;
import com.pribevan.xsb_news_common.NewsManager;

import java.util.List;

/**
 * Channel page selection of the news home: loads the page, stops the list video, updates the
 * status bar and the invitation banner, and reports the switch.
 */
public class NewsFragmentPagerListener extends ViewPager.SimpleOnPageChangeListener {
    private final NewsFragment fragment;

    public NewsFragmentPagerListener(NewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        onPageSelectedInvoke(position);
    }

    /**
     * Public, so callers can run the same work without a page-change event.
     */
    public void onPageSelectedInvoke(int position) {
        NewsManager.getInstance().stopVideo();
        fragment.setAndroidNativeLightStatusBar();
        fragment.showInputCodeLayout();
        List<NewsTab> tabs = fragment.pagerAdapter.getTabs();
        if (position < 0 || position >= ViewUtils.size(tabs)) return;
        NewsTab tab = tabs.get(position);
        ViewUtils.reportStatistics(ViewUtils.createBuilder("切换频道", "200001", "AppTabClick", "新闻页")
                .addParam("clickTabName", tab.name).addParam("clickTabID", tab.id)
                .addParam("beforeTabName", fragment.beforeTabName).addParam("beforeTabID", fragment.beforeTabId));
        // Stored after reporting, so the event's before fields name the previous tab and the next
        // switch will name this one.
        fragment.beforeTabId = tab.id;
        fragment.beforeTabName = tab.name;
        load(position, 10);
    }

    /**
     * The page is created on the pager's next layout: until then it is looked for again.
     */
    private void load(final int position, final int tries) {
        NewsTabFragment page = fragment.pagerAdapter.getTabFragment(position);
        // A page counts as ready only when it exists, is attached and has its presenter.
        if (page != null && page.isAdded() && page.presenter != null) {
            page.loadData(LoadType.LOAD);
        } else if (tries > 0) {
            // Retries every 300 ms, up to 10 times after the first attempt, about 3 s in all. Each
            // retry first checks that the host fragment is still added.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fragment.isAdded()) load(position, tries - 1);
                }
            }, 300);
        }
    }
}
