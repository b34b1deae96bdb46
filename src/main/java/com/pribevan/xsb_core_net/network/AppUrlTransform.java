/*
 * Resolves request paths against the base URL; absolute http or https URLs pass unchanged.
 */
package com.pribevan.xsb_core_net.network;

import com.pribevan.xsb_core_net.application.XSBCoreApplication;

/**
 * 请求地址转换：相对路径拼接到 baseUrl 上，完整地址不变
 */
public class AppUrlTransform {

    public String onUrlTransform(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        String base = XSBCoreApplication.getInstance().getBaseUrl();
        // Joins with exactly one slash: "a/" with "/b", "a/" with "b", "a" with "/b" and "a" with
        // "b" all give "a/b".
        if (base.endsWith("/") && url.startsWith("/")) return base + url.substring(1);
        return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
    }
}
