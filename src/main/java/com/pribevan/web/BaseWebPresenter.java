/*
 * Sets up a BaseWebView for a hosting page: adds the JavaScript bridge, a chrome client and a view
 * client that drive the host's progress bar and title, then loads the URL. The progress bar, title
 * and network reload take effect only when the host is an IProgressWebView; a plain IWebView still
 * gets the bridge. subscribe_event calls back into the page through a javascript: URL, and
 * getNetChangeReceiver builds a receiver that the host registers.
 */
package com.pribevan.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.pribevan.share.NetworkUtils;
import com.pribevan.view.webview.BaseWebView;
import com.pribevan.web.weblistener.NewsJavaScriptObjectInterface;

/**
 * Drives a page that hosts a web view: loading with the progress bar and title, the JavaScript
 * bridge, event notifications to the page and reloads when the network comes back.
 */
public class BaseWebPresenter {
    private final IWebView host;

    public BaseWebPresenter(IWebView host) {
        this.host = host;
    }

    /**
     * 加载网页：进度条、标题回调和js对象
     */
    public NewsJavaScriptObjectInterface initUrlWebView(final BaseWebView webView, String url) {
        // The bridge is returned so the caller can keep it; the page reaches it under NAME.
        NewsJavaScriptObjectInterface javaScriptObjectInterface = new NewsJavaScriptObjectInterface(host);
        // Added before loadUrl so the first loaded page can already call the bridge.
        webView.addJavascriptInterface(javaScriptObjectInterface, NewsJavaScriptObjectInterface.NAME);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ProgressBar progressBar = getProgressBar();
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    // Hidden at 100 percent, shown below it.
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (host instanceof IProgressWebView) {
                    ((IProgressWebView) host).onLoadUrlTitle(webView, title);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ProgressBar progressBar = getProgressBar();
                // Shown again for each new navigation.
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ProgressBar progressBar = getProgressBar();
                if (progressBar != null) progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
        return javaScriptObjectInterface;
    }

    private ProgressBar getProgressBar() {
        // Null when the host has no progress bar; every caller checks for it.
        return host instanceof IProgressWebView ? ((IProgressWebView) host).getProgressBar() : null;
    }

    /**
     * 通知网页订阅的事件：调用网页的 cpEvent 函数，参数为 {"key": key, name: value}
     */
    public void subscribe_event(WebView webView, String key, String name, String value, String cpEvent) {
        // Nothing is sent without a view or a page function to call.
        if (webView == null || cpEvent == null) return;
        // The true flag keeps insertion order, so "key" comes first in the JSON.
        JSONObject data = new JSONObject(true);
        data.put("key", key);
        data.put(name, value);
        // Example: cpEvent "fn", key "k", name "shareTo", value "a" runs
        // fn({"key":"k","shareTo":"a"}).
        webView.loadUrl("javascript:" + cpEvent + "(" + data.toJSONString() + ")");
    }

    /**
     * 网络恢复时重新加载网页
     */
    public BroadcastReceiver getNetChangeReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast delivered on registration reports the current state only.
                if (isInitialStickyBroadcast() || !(host instanceof IProgressWebView)) return;
                WebView webView = ((IProgressWebView) host).getWebView();
                // Reloads only when connected, so a disconnect broadcast does nothing.
                if (NetworkUtils.isConnected(context) && webView != null) {
                    webView.reload();
                }
            }
        };
    }
}
