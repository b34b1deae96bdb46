/*
 * Request body for one group's page; the constructor sets only group_id and leaves start null.
 */
package com.pribevan.xsb_news.request;

/**
 * 专题单个栏目的新闻列表；start 为上一页最后一条的 sort_number
 */
public class NewsDetailTopicListRequest {
    public String group_id;
    public String start;

    public NewsDetailTopicListRequest(String groupId) {
        this.group_id = groupId;
    }
}
