/*
 * One mine-page layout entry. The five-argument constructor fills every field and always stores an
 * Integer icon, so code that reads icon must test its runtime type before choosing how to load it.
 */
package com.pribevan.xsb_mine.bean;

/**
 * 商城入口或“我的”页一行。icon 为服务端给的图片地址，或资源配置版本的图片资源 id
 */
public class MineFragmentLayoutBean {
    public String url;
    public Object icon;
    public String name;
    public boolean needLogin;
    /**
     * 0 商城，1 邀请好友
     */
    public int type;

    public MineFragmentLayoutBean() {
    }

    public MineFragmentLayoutBean(String url, Integer icon, String name, boolean needLogin, int type) {
        this.url = url;
        this.icon = icon;
        this.name = name;
        this.needLogin = needLogin;
        this.type = type;
    }
}
