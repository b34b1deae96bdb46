/*
 * Local number that parcels as one fastjson string and is rebuilt through CREATOR.
 * NewsBeanListAdapter puts it in the extras when a local-number child is tapped.
 */
package com.pribevan.xsb_news_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * A local number (地方号 / 入驻号): a channel of its own that a user can follow.
 */
public class NewsLocalNumberBean implements Parcelable {
    /**
     * NewsBeanListAdapter sets this id as the tag on the follow button.
     */
    public String id;
    public String related_channel_id;
    public String name;
    /**
     * Decides the follow button's text and whether the button is enabled in a 1210 strip.
     */
    public boolean attention;
    public boolean push;
    /**
     * Avatar and share image.
     */
    public String url;
    public String synopsis;
    public String background_url;
    public String share_url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<NewsLocalNumberBean> CREATOR = new Creator<NewsLocalNumberBean>() {
        @Override
        public NewsLocalNumberBean createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), NewsLocalNumberBean.class);
        }

        @Override
        public NewsLocalNumberBean[] newArray(int size) {
            return new NewsLocalNumberBean[size];
        }
    };
}
