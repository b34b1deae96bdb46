/*
 * Body of a like request: the liked item's id and a type code.
 */
package com.pribevan.community.request;

/**
 * 社区点赞
 */
public class CommunityZanRequest {
    public String comment_id;
    /**
     * 点赞对象类型，2 为评论
     */
    public int type;

    public CommunityZanRequest(String comment_id, int type) {
        this.comment_id = comment_id;
        this.type = type;
    }
}
