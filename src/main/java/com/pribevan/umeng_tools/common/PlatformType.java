package com.pribevan.umeng_tools.common;

/**
 * The share targets of the share grid, each with the package of the app that receives it.
 */
public enum PlatformType {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    DINGDING("com.alibaba.android.rimet"),
    SINA("com.sina.weibo");

    /**
     * 接收分享的应用包名
     */
    public final String packageName;

    PlatformType(String packageName) {
        this.packageName = packageName;
    }
}
