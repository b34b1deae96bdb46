package com.pribevan.xsb_news_common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * A row of a news list. Rows built by the list itself carry list_type 1222 (recommend_list),
 * 1210 (channel_children) or 1220 (local_number_classifications); 1221 is a topic group header.
 */
public class NewsBean implements Parcelable {
    public int list_type;
    public String id;
    public String mlf_id;
    public String list_title;
    public String doc_title;
    public String channel_id;
    public String channel_name;
    /**
     * Route or link that opens the item.
     */
    public String url;
    /**
     * Paging cursor of the list.
     */
    public String sort_number;
    public String group_name;
    public String group_Id;
    public List<NewsBean> recommend_list;
    public List<NewsLocalNumberBean> channel_children;
    public List<NewsMoreLocalNumberBean> local_number_classifications;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), NewsBean.class);
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };
}
