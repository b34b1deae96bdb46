package com.pribevan.xsb_news.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * A news channel: a page of the channel bar, a second-level tab or a channel opened by a route.
 */
public class NewsTab implements Parcelable {
    /**
     * 0: second-level page; any other value: home page
     */
    public int tab_type;
    public String code;
    public String name;
    /**
     * Channel id, or the whole url of a web ("link") channel.
     */
    public String nav_parameter;
    public String nav_type;
    public String id;
    public String share_url;
    public boolean enabled = true;
    public String place_number_parent_name;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewsTab)) return false;
        NewsTab tab = (NewsTab) o;
        return enabled == tab.enabled && TextUtils.equals(id, tab.id) && TextUtils.equals(name, tab.name)
                && TextUtils.equals(code, tab.code) && TextUtils.equals(nav_parameter, tab.nav_parameter);
    }

    @Override
    public int hashCode() {
        return (id + "|" + name + "|" + code + "|" + nav_parameter + "|" + enabled).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<NewsTab> CREATOR = new Creator<NewsTab>() {
        @Override
        public NewsTab createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), NewsTab.class);
        }

        @Override
        public NewsTab[] newArray(int size) {
            return new NewsTab[size];
        }
    };
}
