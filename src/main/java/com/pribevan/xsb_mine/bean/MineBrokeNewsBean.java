/*
 * Holds one reported-news item and makes it Parcelable. writeToParcel writes id, content, status
 * and postTime in that order, and the Parcel constructor, reached through CREATOR, reads them back
 * in the same order. Reordering either side shifts every field that follows.
 */
package com.pribevan.xsb_mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的爆料
 */
public class MineBrokeNewsBean implements Parcelable {
    public String id;
    public String content;
    public String status;
    public Long postTime;

    public MineBrokeNewsBean() {
    }

    protected MineBrokeNewsBean(Parcel in) {
        id = in.readString();
        content = in.readString();
        status = in.readString();
        // readValue and writeValue carry a type marker, so a null postTime survives the round
        // trip, which a plain readLong could not express.
        postTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(status);
        dest.writeValue(postTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MineBrokeNewsBean> CREATOR = new Creator<MineBrokeNewsBean>() {
        @Override
        public MineBrokeNewsBean createFromParcel(Parcel in) {
            return new MineBrokeNewsBean(in);
        }

        @Override
        public MineBrokeNewsBean[] newArray(int size) {
            return new MineBrokeNewsBean[size];
        }
    };
}
