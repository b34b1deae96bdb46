/*
 * Result of the community video list call.
 */
package com.pribevan.community.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_news_common.bean.CommunityVideoBean;

import java.util.List;

public class CommunityVideoListResponse extends BaseResponse {
    /**
     * May be null; the fragment then adds no videos.
     */
    public List<CommunityVideoBean> forum_thread_list;
    /**
     * 0 不允许发布视频
     */
    public int publish_setting;
}
