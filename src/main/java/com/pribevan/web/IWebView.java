package com.pribevan.web;

import com.pribevan.web.bean.Zjrb_Save_cp_subscribe_event;

/**
 * A page that hosts a web view and keeps the events its web page subscribed to.
 */
public interface IWebView {
    Zjrb_Save_cp_subscribe_event getSubscribeEvent();

    void saveSubscribeEvent(Zjrb_Save_cp_subscribe_event events);

    /**
     * 通知网页订阅的事件
     *
     * @param key     the key the page gave when it subscribed
     * @param name    the variable name, for example "shareTo"
     * @param value   its value, for example the share channel
     * @param cpEvent the page's JavaScript function
     */
    void subscribe_event(String key, String name, String value, String cpEvent);
}
