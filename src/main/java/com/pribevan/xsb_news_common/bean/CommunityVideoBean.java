/*
 * Parcels itself as a single JSON string: writeToParcel serializes the whole bean with fastjson,
 * and CREATOR parses that string back into a new bean. Every field fastjson writes survives the
 * round trip, so a new public field needs no extra parcel code. flags are ignored.
 */
package com.pribevan.xsb_news_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * A video of a community forum.
 */
public class CommunityVideoBean implements Parcelable {
    public String thread_title;
    public String share_url;
    public String cover;
    public String video_url;
    /**
     * Paging cursor of the video list.
     */
    public String sort_rank;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<CommunityVideoBean> CREATOR = new Creator<CommunityVideoBean>() {
        @Override
        public CommunityVideoBean createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), CommunityVideoBean.class);
        }

        @Override
        public CommunityVideoBean[] newArray(int size) {
            return new CommunityVideoBean[size];
        }
    };
}
