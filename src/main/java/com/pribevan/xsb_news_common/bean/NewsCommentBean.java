/*
 * Plain comment fields; liked and like_count set the like view's selected state and number in
 * NewsCommentHeaderViewHolder.
 */
package com.pribevan.xsb_news_common.bean;

/**
 * 一条评论
 */
public class NewsCommentBean {
    public String id;
    public String nick_name;
    public String content;
    public String channel_article_id;
    public String sort_number;
    public String url;
    public boolean liked;
    public int like_count;
    /**
     * 是否是当前用户自己的评论（只有自己的可以删除）
     */
    public boolean mine;
}
