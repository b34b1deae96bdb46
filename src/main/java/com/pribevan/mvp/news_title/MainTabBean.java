/*
 * Carries the settings of one main tab and its title bar between Android components as a
 * Parcelable: tab colors and icons, title text and images, left and right buttons with their
 * target URLs, text color, weather placement and search mode. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order and with the same types, because a
 * Parcel is read back by position. CREATOR is the hook the platform calls to rebuild instances and
 * arrays.
 */
package com.pribevan.mvp.news_title;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主tab数据
 */

public class MainTabBean implements Parcelable {


    /**
     * Shared key string, so the same key is used both when an instance is stored as an argument
     * and when it is read back.
     */
    public static final String MainTabBean_arg_key = "MainTabBean_arg_key";


    public String url;
    public String tabColor_select;
    public String tabColor_default;
    public String tabImg_default;

    public String tabImg_select;
    public String tabName;
    public int tabType;


    public String title_bg;
    public String title_name;
    public String title_ImgUrl;
    public String title_url;


    public String title_leftImgUrl;
    public String title_leftUrl;
    public String title_rightImgUrl;
    public String title_rightUrl;
    public String title_rightText;
    /**
     * 状态栏是否为深色背景
     */
    public boolean isStatusBarDark = true;

    public String textColor;
    public WeatherDataBean weather;
    /**
     * NewsTitleView reads this value: 1 puts the weather view on the left, 2 on the right, and any
     * other value adds no weather view.
     */
    public int weatherLocation;
    /**
     * A value of 1 makes NewsTitleView show the night weather icon; any other value shows the day
     * icon.
     */
    public int weatherAppearanceType;

    /**
     * 0-----展示搜索图片逻辑
     * 1-----展示搜索快捷逻辑
     * -1----默认，表示不展示
     */
    public int searchType = -1;


    /**
     * Leaves every String null and tabType and the weather ints at 0, while the initializers set
     * isStatusBarDark to true and searchType to -1.
     */
    public MainTabBean() {

    }

    @Override
    public String toString() {
        return "MainTabBean{" +
                "tabName='" + tabName + '\'' +
                ", textColor='" + textColor + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.tabColor_select);
        dest.writeString(this.tabColor_default);
        dest.writeString(this.tabImg_default);
        dest.writeString(this.tabImg_select);
        dest.writeString(this.tabName);
        dest.writeInt(this.tabType);
        dest.writeString(this.title_bg);
        dest.writeString(this.title_name);
        dest.writeString(this.title_ImgUrl);
        dest.writeString(this.title_url);
        dest.writeString(this.title_leftImgUrl);
        dest.writeString(this.title_leftUrl);
        dest.writeString(this.title_rightImgUrl);
        dest.writeString(this.title_rightUrl);
        dest.writeString(this.title_rightText);
        // The boolean is stored as one byte, 1 for true and 0 for false. The constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.isStatusBarDark ? (byte) 1 : (byte) 0);
        // searchType sits between the status bar flag and textColor in the stream, and the
        // constructor must read it at that same position.
        dest.writeInt(this.searchType);
        dest.writeString(this.textColor);
        dest.writeInt(this.weatherLocation);
        dest.writeInt(this.weatherAppearanceType);

    }

    protected MainTabBean(Parcel in) {
        this.url = in.readString();
        this.tabColor_select = in.readString();
        this.tabColor_default = in.readString();
        this.tabImg_default = in.readString();
        this.tabImg_select = in.readString();
        this.tabName = in.readString();
        this.tabType = in.readInt();
        this.title_bg = in.readString();
        this.title_name = in.readString();
        this.title_ImgUrl = in.readString();
        this.title_url = in.readString();
        this.title_leftImgUrl = in.readString();
        this.title_leftUrl = in.readString();
        this.title_rightImgUrl = in.readString();
        this.title_rightUrl = in.readString();
        this.title_rightText = in.readString();
        this.isStatusBarDark = in.readByte() != 0;
        this.searchType = in.readInt();
        this.textColor = in.readString();
        this.weatherLocation = in.readInt();
        this.weatherAppearanceType = in.readInt();
    }

    public static final Creator<MainTabBean> CREATOR = new Creator<MainTabBean>() {
        @Override
        public MainTabBean createFromParcel(Parcel source) {
            return new MainTabBean(source);
        }

        @Override
        public MainTabBean[] newArray(int size) {
            return new MainTabBean[size];
        }
    };
}
