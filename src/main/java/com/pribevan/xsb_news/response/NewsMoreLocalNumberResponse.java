/*
 * Response of NewsLocalNumberDetailPresenter.getMoreLocalNumber, which reaches the view under
 * request code 0.
 */
package com.pribevan.xsb_news.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news_common.bean.NewsMoreLocalNumberBean;

import java.util.List;

public class NewsMoreLocalNumberResponse extends BaseResponse {
    public List<NewsMoreLocalNumberBean> local_number_classfications;
}
