/*
 * Builds the sub-channel tabs and their list fragments together in setFragments, so index i of one
 * list always matches index i of the other. As a FragmentPagerAdapter, it has getItem called only
 * when the FragmentManager holds no page for a position, and getItem then returns the prebuilt
 * instance.
 */
package com.pribevan.xsb_news.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.NewsTabFragment;
import com.pribevan.xsb_news.response.NewsListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-channel pages of a channel that has second-level channels (app_nav).
 */
public class NewsTabWithSecondTabPagerAdapter extends FragmentPagerAdapter {
    private final List<NewsTab> tabs = new ArrayList<>();
    private final List<NewsTabFragment> fragments = new ArrayList<>();

    public NewsTabWithSecondTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Rebuilds both lists from scratch without notifying the pager, so the caller must refresh it.
     * A null subTabs throws in the loop.
     */
    public void setFragments(List<NewsTab> subTabs, NewsListResponse response, boolean canChangeTitle) {
        tabs.clear();
        fragments.clear();
        for (NewsTab tab : subTabs) {
            tabs.add(tab);
            fragments.add(NavigationFragmentFactory.withTab(new NewsTabFragment(), tab));
        }
    }

    @Override
    public NewsTabFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }
}
