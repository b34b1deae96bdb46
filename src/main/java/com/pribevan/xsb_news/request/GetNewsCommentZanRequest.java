/*
 * Request body that carries only the id of one comment.
 */
package com.pribevan.xsb_news.request;

/**
 * 评论点赞
 */
public class GetNewsCommentZanRequest {
    public String comment_id;

    public GetNewsCommentZanRequest(String commentId) {
        this.comment_id = commentId;
    }
}
