/*
 * Response body for the reported-news list, one MineBrokeNewsBean per revelation_list entry.
 */
package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_mine.bean.MineBrokeNewsBean;

import java.util.List;

public class MineBrokeNewsListResponse extends BaseResponse {
    public List<MineBrokeNewsBean> revelation_list;
}
