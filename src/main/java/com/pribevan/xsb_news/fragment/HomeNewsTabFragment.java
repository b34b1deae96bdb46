/*
 * Home news tab that loads its list as soon as its view is set up and times how long the tab stays
 * visible for statistics. The builder is named after the tab, timing starts in initView and
 * whenever the fragment is shown again, and it stops when the fragment is hidden.
 */
package com.pribevan.xsb_news.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.share.ViewUtils;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news.response.NewsListResponse;
import com.pribevan.xsb_statistics.StatisticsBuilder;

public class HomeNewsTabFragment<P> extends NewsTabFragment implements View.OnClickListener {
    StatisticsBuilder builder;
    long start;
    boolean isTitleViewGone;

    @Override
    public void initView(View view, NewsFragmentPresenter newsPresenter) {
        super.initView(view, newsPresenter);
        NewsTab newsTab = getTab();
        // Without a tab the builder stays null and the title view keeps its default visibility.
        if (newsTab != null) {
            // Takes effect only if setTitleViewGone was called before initView.
            if (isTitleViewGone)
                ViewUtils.setVisibility(newsTitleView, View.GONE);
            builder = ViewUtils.createBuilder(newsTab.name + "页面停留时长", "A0010",
                    "PageStay", newsTab.name + "页面");
        }
        onPageStart();

        loadData(LoadType.LOAD);
    }

    /**
     * These overrides only call super; they declare the list request results for code 1 on this
     * class.
     */
    @Override
    @MvpNetResult(netRequestCode = 1)
    protected void getNewsListSuccess(NewsListResponse response) {
        super.getNewsListSuccess(response);
    }

    @Override
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    protected void getNewsListFail(String msg, int code) {
        super.getNewsListFail(msg, code);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden)
            ViewUtils.endPageStay(builder, start);
        else onPageStart();

    }

    public void onPageStart() {
        start = System.currentTimeMillis();
        ViewUtils.startPageStay(builder);
    }


    public void setTitleViewGone(boolean isTitleViewGone) {
        this.isTitleViewGone = isTitleViewGone;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
