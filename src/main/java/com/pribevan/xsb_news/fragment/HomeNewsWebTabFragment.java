/*
 * Home tab that shows the page at the tab's nav_parameter in a web view instead of a news list,
 * with a share button in the title bar. The base initView calls loadData, which sets up the web
 * view only while hasLoad is false but sets up the title bar on each call. notifyFragmentFlash
 * clears hasLoad so the next loadData sets the page up again.
 */
package com.pribevan.xsb_news.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pribevan.share.ShareHelper;
import com.pribevan.share.ViewUtils;
import com.pribevan.mvp.utils.UMengToolsInit;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.web.IProgressWebView;
import com.pribevan.xsb_news.R;
import com.pribevan.xsb_news.R2;
import com.pribevan.xsb_news.presenter.NewsFragmentPresenter;

public class HomeNewsWebTabFragment extends HomeNewsTabFragment<NewsFragmentPresenter> implements IProgressWebView {
    @BindView(R2.id.bwv_news_tab)
    BaseWebView bwv_news_tab;
    @BindView(R2.id.pb_load)
    ProgressBar pb_load;
    UMengToolsInit.ShareBean shareBean;

    @Override
    public void initView(View view, NewsFragmentPresenter newsPresenter) {
        super.initView(view, newsPresenter);
    }

    @Override
    public void loadData(LoadType loadType) {
        // loadType is not read, so callers such as notifyFragmentFlash can pass null.
        if (!hasLoad) {
            ViewUtils.setTitleRightIcon(getTab().nav_parameter, newsTitleView, R.mipmap.app_navigation_title_right_share);
            presenter.initUrlWebView(this, getTab().nav_parameter, bwv_news_tab);
            hasLoad = true;
        }
        // Runs on every call, even when the page was already loaded.
        if (newsTitleView != null) {
            newsTitleView.setRightLayoutText(getString(R.string.news_title_share), Color.WHITE);
            // A boolean resource decides whether the status bar strip above the title is shown and
            // tinted.
            if (getResources().getBoolean(R.bool.news_homeWebFragment_hasStatusBar)) {
                ViewUtils.setVisibility(newsTitleView.statusBarView, View.VISIBLE);
                newsTitleView.statusBarView.setBackgroundColor(getResources().getColor(R.color.news_homeWebFragmentStatusBarColor));
            }
            if (newsTitleView.ll_right != null)
                newsTitleView.ll_right.setOnClickListener(this);
        }
    }


    @Override
    public void onLoadUrlTitle(BaseWebView view, String title) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the fragment's own teardown.
        if (bwv_news_tab != null)
            bwv_news_tab.destroy();
    }

    @Override
    public ProgressBar getProgressBar() {
        return pb_load;
    }

    @Override
    public WebView getWebView() {
        return bwv_news_tab;
    }

    @Override
    public View getWebViewParentView() {
        return (View) bwv_news_tab.getParent();
    }

    @Override
    public boolean isRecyclerViewFragment() {
        return false;
    }

    @Override
    public void notifyFragmentFlash() {
        hasLoad = false;
        loadData(null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.ll_right) {
            // Sharing happens only when the tab has a url (nav_parameter).
            if (TextUtils.isEmpty(getTab().nav_parameter)) return;
            // Falls back to a default title when the page has none; the shared link is the web
            // view's current URL, which can differ from nav_parameter after navigation.
            String title = TextUtils.isEmpty(getWebView().getTitle()) ? getString(R.string.share_default_title_link) : getWebView().getTitle();

            shareBean = new UMengToolsInit.ShareBean(title, getWebView().getUrl(), null, getString(R.string.share_default_summary));
            ShareHelper.share(getActivity(), shareBean, null);
        }
    }
}
