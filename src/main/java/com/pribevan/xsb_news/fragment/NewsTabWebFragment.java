/*
 * A web-column variant of NewsTabFragment that keeps the parent's loading flow but returns false
 * from isRecyclerViewFragment and destroys the web view again in onDestroy.
 */
package com.pribevan.xsb_news.fragment;

import android.view.View;

import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;
import com.pribevan.xsb_news.response.NewsListResponse;

/**
 * web栏目使用的tab fragment
 */
public class NewsTabWebFragment extends NewsTabFragment {
    @Override
    public void initView(View view, NewsFragmentPresenter presenter) {
        super.initView(view, presenter);
    }

    @Override
    public void loadData(LoadType loadType) {
        super.loadData(loadType);
    }

    @Override
    public boolean isRecyclerViewFragment() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bwv_news_tab != null)
            bwv_news_tab.destroy();

    }

    @Override
    public void notifyFragmentFlash() {
        // Clearing hasLoad lets loadWebView set the page up again on a home refresh. A null load
        // type passes through loadData unchanged.
        hasLoad = false;
        loadData(null);
    }
    @MvpNetResult(netRequestCode = 1)
    @Override
    protected void getNewsListSuccess(NewsListResponse response) {
        super.getNewsListSuccess(response);
    }
    @MvpNetResult(isSuccess = false, netRequestCode = 1)
    @Override
    protected void getNewsListFail(String msg, int errorCode) {
        super.getNewsListFail(msg, errorCode);
    }
}
