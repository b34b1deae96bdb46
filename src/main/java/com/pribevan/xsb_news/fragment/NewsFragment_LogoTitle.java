/*
 * Configures the parent news fragment's title area in the logo style. It returns the logo title
 * layout id, the bound title container as the view whose height changes, and the status bar view
 * found inside a given view. It also starts location once the view is set up. The network result
 * handlers are re-declared only to attach request codes 1 (tabs) and 2 (weather) and then hand off
 * to the parent.
 */
package com.pribevan.xsb_news.fragment;

import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news.response.GetWeatherDataResponse;
import com.pribevan.xsb_news.response.NewsTabResponse;

/**
 * desc   :使用logo的样式
 */

public class NewsFragment_LogoTitle<P> extends NewsFragment {
    @Nullable
    @BindView(R2.id.ll_title_content)
    View ll_title_content;//collapsing title container

    /**
     * Request code 1 routes the tab-list result here, and the parent does the work.
     */
    @Override
    @MvpNetResult(netRequestCode = 1)
    public void newsTabSuccess(NewsTabResponse response) {
        super.newsTabSuccess(response);
    }

    @Override
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    public void newsTabFail(String errorMsg, int code) {
        super.newsTabFail(errorMsg, code);
    }

    /**
     * The logo title shows the weather of the located district.
     */
    @Override
    protected boolean isOnCallBackLocation() {
        return true;
    }

    @Override
    public void initView(View view, NewsFragmentPresenter presenter) {
        super.initView(view, presenter);
        // Location starts after super.initView, so the parent's view setup is done first.
        startLocation();
    }

    @Override
    public int getTitleLayout() {
        return R.id.vs_TitleLogo;
    }

    @Override
    public View getChangeHeightView() {
        return ll_title_content;
    }

    @Override
    public View getStatusBar(View view) {
        // A null view gives null instead of throwing.
        if (view != null)
            return view.findViewById(R.id.view_status_bar_);
        else
            return null;
    }

    /**
     * Request code 2 routes the weather result here.
     */
    @Override
    @MvpNetResult(netRequestCode = 2)
    public void getWeatherSuccess(GetWeatherDataResponse response) {
        super.getWeatherSuccess(response);
    }

}
