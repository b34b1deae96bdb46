package com.pribevan.web.weblistener;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.pribevan.web.IWebView;
import com.pribevan.web.bean.Zjrb_Save_cp_subscribe_event;

/**
 * The JavaScript bridge of news web pages, added to the web view under {@link #NAME}. A page
 * subscribes to app events (for example "sub_share") with
 * {@code zjrb.zjrb_save_cp_subscribe_event('{"_cp_event":"fn","events":[{"name":"sub_share","key":"k"}]}')};
 * the app later calls {@code fn({"key":"k","shareTo":"..."})}.
 */
public class NewsJavaScriptObjectInterface {
    public static final String NAME = "zjrb";
    private final IWebView host;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NewsJavaScriptObjectInterface(IWebView host) {
        this.host = host;
    }

    /**
     * 保存网页订阅的事件（JavaScript线程调用，转到主线程）
     */
    @JavascriptInterface
    public void zjrb_save_cp_subscribe_event(String json) {
        final Zjrb_Save_cp_subscribe_event events = JSON.parseObject(json, Zjrb_Save_cp_subscribe_event.class);
        handler.post(new Runnable() {
            @Override
            public void run() {
                host.saveSubscribeEvent(events);
            }
        });
    }
}
