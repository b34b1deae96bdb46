/*
 * Adds one list, article_list, of NewsBean news-list rows to BaseResponse, for the reading
 * history.
 */
package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news_common.bean.NewsBean;

import java.util.List;

public class MineReadHistoryListResponse extends BaseResponse {
    public List<NewsBean> article_list;
}
