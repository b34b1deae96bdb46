/*
 * Turns a list of local-number categories into pager pages, one per category. setData copies the
 * list, getItem builds a NewsTab for each category and hands it to HomeNewsTabLocalNumberFragment,
 * and getPageTitle reuses the category name. Because the adapter keeps its own copy, later changes
 * to the caller's list do not reach the pager until setData runs again.
 */
package com.pribevan.xsb_news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.fragment.HomeNewsTabLocalNumberFragment;
import com.pribevan.xsb_news_common.bean.NewsMoreLocalNumberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多地方号：每个分类一页，页面是该分类的地方号列表
 */
public class NewsLocalNumberListPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * 有分类带背景图时使用图片背景的 tab 样式
     */
    public boolean hasTitleImg;
    private final List<NewsMoreLocalNumberBean> data = new ArrayList<>();

    public NewsLocalNumberListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * A null list empties the pager instead of failing.
     */
    public void setData(List<NewsMoreLocalNumberBean> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        NewsMoreLocalNumberBean bean = data.get(position);
        // A fresh tab is built on each call. tab_type 2 is non-zero, which NewsTab treats as a
        // home page, and nav_parameter carries the category id.
        NewsTab tab = new NewsTab();
        tab.tab_type = 2;
        tab.name = bean.name;
        tab.nav_parameter = bean.id;
        return HomeNewsTabLocalNumberFragment.getInstance(tab, true, true);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return data.get(position).name;
    }
}
