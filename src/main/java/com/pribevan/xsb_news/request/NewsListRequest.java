package com.pribevan.xsb_news.request;

/**
 * One page of a channel's articles.
 */
public class NewsListRequest {
    public String channel_id;
    public String channel_code;
    /**
     * Null for the first page, else the sort_number of the last item shown.
     */
    public String start;
    /**
     * Local-number list mode.
     */
    public boolean isDiangHao;

    public NewsListRequest(String channelId) {
        this.channel_id = channelId;
    }
}
