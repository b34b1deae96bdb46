/*
 * Plain holder for one topic group: its id, the name shown on its chip and matched for
 * highlighting, and its articles.
 */
package com.pribevan.xsb_news.bean;

import com.pribevan.xsb_news_common.bean.NewsBean;

import java.util.List;

/**
 * 专题的一个栏目：名字和栏目下的新闻
 */
public class NewsTopicGroup {
    public String group_id;
    public String group_name;
    public List<NewsBean> group_articles;
}
