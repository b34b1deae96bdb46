/*
 * Supplies one page per NewsTab given to setTabs, choosing a web page or a list page through
 * NavigationFragmentFactory.isWebTab. Pages are tracked by position in a SparseArray as the pager
 * instantiates and destroys them, so getTabFragment can reach a live page directly.
 * getItemPosition answers POSITION_NONE, so each notifyDataSetChanged rebuilds every page, and
 * that is how a new tab list takes effect.
 */
package com.pribevan.xsb_news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.NewsTabFragment;
import com.pribevan.xsb_news.fragment.NewsTabWebFragment;

import java.util.List;

/**
 * The channel pages of the news home, one per subscribed channel. A page loads when it is
 * selected (NewsFragmentPagerListener).
 */
public class NewsTabPagerAdapter extends FragmentStatePagerAdapter {
    private List<NewsTab> tabs;
    /**
     * Filled in instantiateItem and cleared in destroyItem, so it holds only the pages the pager
     * currently keeps.
     */
    private final SparseArray<NewsTabFragment> fragments = new SparseArray<>();

    public NewsTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<NewsTab> getTabs() {
        return tabs;
    }

    /**
     * Only keeps the list by reference; the pager sees the new tabs after the caller calls
     * notifyDataSetChanged.
     */
    public void setTabs(List<NewsTab> tabs, boolean canChangeTitle) {
        this.tabs = tabs;
    }

    /**
     * The page at the position, null while it is not created.
     */
    public NewsTabFragment getTabFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        NewsTab tab = tabs.get(position);
        return NavigationFragmentFactory.withTab(NavigationFragmentFactory.isWebTab(tab) ? new NewsTabWebFragment() : new NewsTabFragment(), tab);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // When the FragmentManager already holds a restored fragment for this position, super
        // returns that instance, so the map is refreshed with whatever is actually shown.
        NewsTabFragment fragment = (NewsTabFragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The identity check keeps a newer page at the same position from being dropped when an
        // older instance for that position is destroyed after it, as happens when POSITION_NONE
        // rebuilds the pages.
        if (fragments.get(position) == object) fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // Zero until setTabs is first called, so the pager can be attached before the channels
        // arrive.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
