/*
 * Request body for one page of comments; the constructor fills the two ids and leaves video_rel_id
 * and start null.
 */
package com.pribevan.xsb_news.request;

/**
 * 评论列表：新闻填稿件 id，社区视频填社区 id；start 为上一页最后一条的游标
 */
public class GetNewsCommentRequest {
    public String channel_article_id;
    public String community_id;
    public String video_rel_id;
    public String start;

    public GetNewsCommentRequest(String channelArticleId, String communityId) {
        this.channel_article_id = channelArticleId;
        this.community_id = communityId;
    }
}
