/*
 * Response that wraps one article's detail bean in its article field.
 */
package com.pribevan.xsb_news.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news.bean.NewsDetailBean;

public class NewsDetailResponse extends BaseResponse {
    public NewsDetailBean article;
}
