/*
 * A list channel page that adds a decoration which asks getGroupTitle for each row's group name,
 * so programmes are drawn under their group titles. It starts loading as soon as its view is set
 * up. getInstance fills the tab and sets showTitle, which initView then reads to show or hide the
 * title area.
 */
package com.pribevan.xsb_news.fragment;

import android.view.View;

import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.share.ViewUtils;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_news.ItemDecoration.NewsTabLiveItemDecoration;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news_common.bean.NewsBean;

/**
 * The live channel ("直播"): its programmes grouped under sticky titles (group_name).
 */
public class NewsLiveTabFragment extends NewsTabFragment implements NewsTabLiveItemDecoration.GroupTitleProvider {
    boolean showTitle;

    @Override
    public void initView(View view, NewsFragmentPresenter presenter) {
        super.initView(view, presenter);
        // showTitle is set only by getInstance, so a fragment the system recreates through its
        // no-argument constructor has false and hides the title.
        ViewUtils.setVisibility(newsTitleViewContent, showTitle ? View.VISIBLE : View.GONE);
        if (xrv_news_tab != null) {
            xrv_news_tab.addItemDecoration(new NewsTabLiveItemDecoration(getActivity(), this));
        }
        // The first load starts right after the view is set up, not when the page is selected.
        loadData(LoadType.LOAD);
    }

    /**
     * The group of a list row; "" for the refresh header, headers and footer.
     */
    @Override
    public String getGroupTitle(int position) {
        // The adapter index subtracts one for the refresh header and the number of added header
        // views. For example, with one header view, list position 2 maps to item 0.
        NewsBean bean = mAdapter == null ? null : mAdapter.getNewsBean(position - 1 - ViewUtils.size(xrv_news_tab.getheaderViews()));
        // Returns an empty string, not null, for rows without a bean or a group.
        return bean == null || bean.group_name == null ? "" : bean.group_name;
    }

    /**
     * The tab carries the channel id to load.
     */
    public static NewsLiveTabFragment getInstance(NewsTab tab, String channelId, boolean showTitle, boolean loadData) {
        // Writes the channel id into the tab that is passed in, so the caller's tab object is
        // changed too.
        tab.nav_parameter = channelId;
        NewsLiveTabFragment fragment = NavigationFragmentFactory.withTab(new NewsLiveTabFragment(), tab);
        fragment.showTitle = showTitle;
        return fragment;
    }
}
