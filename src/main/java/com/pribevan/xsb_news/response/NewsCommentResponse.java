/*
 * Response of a comment page: a comment count and the comments listed in this page.
 */
package com.pribevan.xsb_news.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news_common.bean.NewsCommentBean;

import java.util.List;

public class NewsCommentResponse extends BaseResponse {
    public long comment_count;
    public List<NewsCommentBean> comment_list;
}
