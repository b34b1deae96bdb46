/*
 * Extends IWebView with what BaseWebPresenter uses, namely the progress bar, the web view to
 * reload and the title callback, plus members for the tab's bridge, network receiver, list loading
 * and scroll listener.
 */
package com.pribevan.web;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pribevan.view.webview.BaseWebView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.web.weblistener.NewsJavaScriptObjectInterface;
import com.pribevan.xsb_news.bean.NewsTab;

/**
 * A news tab that can show a web page with a progress bar.
 */
public interface IProgressWebView extends IWebView {
    ProgressBar getProgressBar();

    WebView getWebView();

    View getWebViewParentView();

    void onLoadUrlTitle(BaseWebView webView, String title);

    void registerNetReceiver();

    NewsJavaScriptObjectInterface getJavaScriptObjectInterface();

    boolean isRecyclerViewFragment();

    void loadData(LoadType loadType);

    NewsTab getTab();

    RecyclerView.OnScrollListener getOnScrollListener();
}
