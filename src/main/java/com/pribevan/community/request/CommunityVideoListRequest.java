/*
 * Query for one forum's video list, with an optional paging cursor.
 */
package com.pribevan.community.request;

/**
 * 社区视频列表
 */
public class CommunityVideoListRequest {
    public String forum_id;
    /**
     * 分页游标：上一页最后一条的 sort_rank，第一页为 null
     */
    public String start;

    public CommunityVideoListRequest(String forum_id) {
        this.forum_id = forum_id;
    }
}
