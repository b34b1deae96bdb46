/*
 * Tests BaseWebPresenter against an IProgressWebView host backed by fields of the test.
 * initUrlWebView loads the URL, registers the returned NewsJavaScriptObjectInterface under its
 * NAME, and installs a WebChromeClient that drives the progress bar and passes page titles to the
 * host. Through the bridge, the page saves a subscribe event in the host. subscribe_event later
 * answers it by loading a javascript: URL that calls the saved callback. The chrome client and the
 * network receiver are called directly instead of waiting for real page or network events.
 */
package com.pribevan.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pribevan.view.webview.BaseWebView;
import com.pribevan.view.xrecyclerview.LoadType;
import com.pribevan.web.bean.Zjrb_Save_cp_subscribe_event;
import com.pribevan.web.weblistener.NewsJavaScriptObjectInterface;
import com.pribevan.xsb_news.bean.NewsTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BaseWebPresenterTest {
    private BaseWebView webView;
    private ProgressBar progressBar;
    private final StringBuilder titles = new StringBuilder();
    private Zjrb_Save_cp_subscribe_event saved;

    /** The page side: a tab that shows a web view with a progress bar. */
    private final IProgressWebView host = new IProgressWebView() {
        @Override public ProgressBar getProgressBar() { return progressBar; }
        @Override public WebView getWebView() { return webView; }
        @Override public View getWebViewParentView() { return null; }
        @Override public void onLoadUrlTitle(BaseWebView view, String title) { titles.append(title); }
        @Override public void registerNetReceiver() { }
        @Override public NewsJavaScriptObjectInterface getJavaScriptObjectInterface() { return null; }
        @Override public boolean isRecyclerViewFragment() { return false; }
        @Override public void loadData(LoadType loadType) { }
        @Override public NewsTab getTab() { return null; }
        @Override public RecyclerView.OnScrollListener getOnScrollListener() { return null; }
        @Override public Zjrb_Save_cp_subscribe_event getSubscribeEvent() { return saved; }
        @Override public void saveSubscribeEvent(Zjrb_Save_cp_subscribe_event events) { saved = events; }
        @Override public void subscribe_event(String key, String name, String value, String cpEvent) { }
    };

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BaseWebView(activity, null);
        // The horizontal style makes the bar determinate. An indeterminate ProgressBar ignores
        // setProgress, so the 40 checked below would not be kept.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
    }

    @Test
    public void loadsTheUrlWithProgressTitleAndBridge() {
        NewsJavaScriptObjectInterface bridge = new BaseWebPresenter(host).initUrlWebView(webView, "http://localhost:8087/page");
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://localhost:8087/page", shadow.getLastLoadedUrl());
        assertSame(bridge, shadow.getJavascriptInterface(NewsJavaScriptObjectInterface.NAME));

        // Below 100 the bar shows the value and is visible; at 100 it is hidden with GONE.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, progressBar.getProgress());
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(webView, "页面");
        assertEquals("页面", titles.toString());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progressBar.getVisibility());

        // The page subscribes to the share event, and is later told the channel.
        bridge.zjrb_save_cp_subscribe_event("{\"_cp_event\":\"onAppEvent\",\"events\":[{\"name\":\"sub_share\",\"key\":\"k1\"}]}");
        // Idling lets any work the bridge posted to the main thread run before saved is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onAppEvent", saved._cp_event);
        assertEquals("k1", saved.events.get(0).key);
        // A new presenter works only from what the host saved. The callback is called with an
        // object holding the key, plus the name set to the value, which gives
        // onAppEvent({"key":"k1","shareTo":...}).
        new BaseWebPresenter(host).subscribe_event(webView, "k1", "shareTo", "WeiBo", saved._cp_event);
        assertEquals("javascript:onAppEvent({\"key\":\"k1\",\"shareTo\":\"WeiBo\"})", shadow.getLastLoadedUrl());
    }

    @Test
    public void reloadsOnlyWhenTheNetworkIsBack() {
        Context context = webView.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connected state can be restored after simulating no network.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // The receiver is never registered; onReceive is called by hand with the connectivity
        // action.
        BroadcastReceiver receiver = new BaseWebPresenter(host).getNetChangeReceiver();
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no active network, the page is not reloaded; once one is reported again, a single
        // reload follows.
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        shadowOf(cm).setActiveNetworkInfo(connected);
        receiver.onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }
}
