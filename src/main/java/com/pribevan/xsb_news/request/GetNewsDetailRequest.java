/*
 * Request body naming an article by id and the channel it was opened from.
 */
package com.pribevan.xsb_news.request;

/**
 * 稿件详情
 */
public class GetNewsDetailRequest {
    public String id;
    public String from_channel;

    public GetNewsDetailRequest(String id, String fromChannel) {
        this.id = id;
        this.from_channel = fromChannel;
    }
}
