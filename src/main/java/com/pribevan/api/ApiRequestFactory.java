/*
 * Maps each request class to one endpoint through overloaded buildRequest methods: the compiler
 * picks the overload from the request's static type, and each forwards to the matching method of
 * the annotated Api interface, whose implementation CreateTaskFactory.createService supplies. The
 * returned BaseTask only describes the call; callers such as the video fragment hand it to
 * CreateTaskFactory.createTask to run it.
 */
package com.pribevan.api;

import com.core.network.BaseTask;
import com.pribevan.community.request.CommunityVideoListRequest;
import com.pribevan.community.request.CommunityZanRequest;
import com.pribevan.community.response.CommunityVideoListResponse;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_news.request.GetNewsCommentZanRequest;
import com.pribevan.xsb_news.request.GetNewsDetailRequest;
import com.pribevan.xsb_news.request.NewsDetailTopicListRequest;
import com.pribevan.xsb_news.request.NewsListRequest;
import com.pribevan.xsb_news.response.NewsDetailResponse;
import com.pribevan.xsb_news.response.NewsListResponse;

/**
 * 把请求对象转成网络任务：每种请求对应一个接口和一种返回类型，任务交给 CreateTaskFactory.createTask 执行
 */
public class ApiRequestFactory {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final ApiRequestFactory INSTANCE = new ApiRequestFactory();

    /**
     * Each method pairs an HTTP verb and relative path with a request type and the RT-wrapped
     * response type the task yields; both like endpoints return a bare BaseResponse.
     */
    interface Api {
        @GET("news/detail")
        BaseTask<RT<NewsDetailResponse>> getNewsDetail(GetNewsDetailRequest request);

        @GET("news/topic_list")
        BaseTask<RT<NewsListResponse>> getTopicNewsList(NewsDetailTopicListRequest request);

        @GET("news/list")
        BaseTask<RT<NewsListResponse>> getNewsList(NewsListRequest request);

        @GET("community/video_list")
        BaseTask<RT<CommunityVideoListResponse>> getCommunityVideoList(CommunityVideoListRequest request);

        @POST("community/comment_like")
        BaseTask<RT<BaseResponse>> communityZan(CommunityZanRequest request);

        @POST("comment/like")
        BaseTask<RT<BaseResponse>> newsCommentZan(GetNewsCommentZanRequest request);
    }

    public static ApiRequestFactory getInstance() {
        return INSTANCE;
    }

    private Api api() {
        // Called anew by every buildRequest; nothing is cached in this class.
        return CreateTaskFactory.createService(Api.class);
    }

    public BaseTask<RT<NewsDetailResponse>> buildRequest(GetNewsDetailRequest request) {
        return api().getNewsDetail(request);
    }

    public BaseTask<RT<NewsListResponse>> buildRequest(NewsDetailTopicListRequest request) {
        return api().getTopicNewsList(request);
    }

    public BaseTask<RT<NewsListResponse>> buildRequest(NewsListRequest request) {
        return api().getNewsList(request);
    }

    public BaseTask<RT<CommunityVideoListResponse>> buildRequest(CommunityVideoListRequest request) {
        return api().getCommunityVideoList(request);
    }

    /**
     * Sends a like for a community item; the request's type field selects what is liked.
     */
    public BaseTask<RT<BaseResponse>> buildRequest(CommunityZanRequest request) {
        return api().communityZan(request);
    }

    public BaseTask<RT<BaseResponse>> buildRequest(GetNewsCommentZanRequest request) {
        return api().newsCommentZan(request);
    }
}
