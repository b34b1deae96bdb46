/*
 * Classification that parcels as one fastjson string and compares by id alone.
 */
package com.pribevan.xsb_news_common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * A classification of local numbers ("更多地方号" page).
 */
public class NewsMoreLocalNumberBean implements Parcelable {
    public String id;
    public String name;
    public String background_url;

    @Override
    public boolean equals(Object o) {
        // Beans with the same id are equal whatever their name or background. TextUtils.equals
        // also counts two null ids as equal.
        return o instanceof NewsMoreLocalNumberBean && TextUtils.equals(id, ((NewsMoreLocalNumberBean) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, the same bucket as every other bean without an
        // id.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<NewsMoreLocalNumberBean> CREATOR = new Creator<NewsMoreLocalNumberBean>() {
        @Override
        public NewsMoreLocalNumberBean createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), NewsMoreLocalNumberBean.class);
        }

        @Override
        public NewsMoreLocalNumberBean[] newArray(int size) {
            return new NewsMoreLocalNumberBean[size];
        }
    };
}
