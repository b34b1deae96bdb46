package com.pribevan.xsb_mine.request;

/**
 * 分页请求（我的爆料、阅读历史）：start 为上一页最后一条的游标，首页为 null
 */
public class MineBrokeNewsRequest {
    public Long start;
}
