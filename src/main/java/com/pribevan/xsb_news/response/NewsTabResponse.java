package com.pribevan.xsb_news.response;

import com.pribevan.xsb_news.bean.NewsTab;

import java.util.List;

/**
 * The channels of the user: subscribed (focus) and not subscribed (unFocus). Also the body that
 * saves an edited channel order.
 */
public class NewsTabResponse {
    public List<NewsTab> focus;
    public List<NewsTab> unFocus;
}
