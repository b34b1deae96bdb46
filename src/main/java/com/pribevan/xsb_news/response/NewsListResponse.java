/*
 * Each field holds one part of a channel page, and each one stays null when the response leaves it
 * out.
 */
package com.pribevan.xsb_news.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.bean.NewsTab;
import com.pribevan.xsb_news_common.bean.NewsBean;
import com.pribevan.xsb_news_common.bean.NewsLocalNumberBean;
import com.pribevan.xsb_news_common.bean.NewsMoreLocalNumberBean;

import java.util.List;

/**
 * One page of a channel: the channel, its sub-channels, banner items and rows.
 */
public class NewsListResponse extends BaseResponse {
    public NewsTab channel;
    public List<NewsTab> app_nav;
    public List<NewsBean> focus_list;
    public List<NewsBean> recommend_list;
    public List<NewsBean> article_list;
    /**
     * Local numbers of this channel, the same type that a 1210 row's strip lists.
     */
    public List<NewsLocalNumberBean> channel_children;
    /**
     * Local-number classifications, the same bean type that a 1220 row's strip lists.
     */
    public List<NewsMoreLocalNumberBean> local_number_classfication_names;
}
