/*
 * Carries an article's detail, including its topic groups and their articles, across Parcel
 * boundaries. It writes the whole object as one fastjson string and parses that string back into a
 * new instance on read.
 */
package com.pribevan.xsb_news.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * 稿件详情（专题等）；在 Bundle 中以 JSON 文本传递，分组和分组内的新闻随之带上
 */
public class NewsDetailBean implements Parcelable {
    public String id;
    public int list_type;
    /**
     * 页面类型，专题页为 1
     */
    public int pageType;
    public String doc_title;
    public String channel_name;
    public String summary;
    public String url;
    public String share_url;
    public String article_pic;
    public List<String> list_pics;
    /**
     * 是否已收藏
     */
    public boolean followed;
    public boolean support_share;
    public long comment_count;
    public List<NewsTopicGroup> subject_groups;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializing to a single JSON string means the nested groups and NewsBean articles need
        // no Parcelable code of their own.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<NewsDetailBean> CREATOR = new Creator<NewsDetailBean>() {
        @Override
        public NewsDetailBean createFromParcel(Parcel in) {
            // Must mirror writeToParcel: exactly one string is read and parsed into a new
            // instance.
            return JSON.parseObject(in.readString(), NewsDetailBean.class);
        }

        @Override
        public NewsDetailBean[] newArray(int size) {
            return new NewsDetailBean[size];
        }
    };
}
