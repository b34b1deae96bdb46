/*
 * Banner item ordered by sort_number through compareTo.
 */
package com.pribevan.xsb_service.bean;

/**
 * 服务页轮播图，按 sort_number 升序排列
 */
public class BannerBean implements Comparable<BannerBean> {
    public String id;
    public String pic_url;
    /**
     * 为空时点击不跳转
     */
    public String service_url;
    public long sort_number;

    @Override
    public int compareTo(BannerBean o) {
        // Example: 3 against 7 gives -1, 7 against 3 gives 1, and equal values give 0.
        return sort_number < o.sort_number ? -1 : sort_number == o.sort_number ? 0 : 1;
    }
}
