/*
 * MineBrokeNewsTaskBuilder uses this one type for the account detail, layout and app_feature
 * calls. A given response may therefore carry only some of these fields, and the others are left
 * at their defaults.
 */
package com.pribevan.xsb_mine.response;

import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_mine.bean.MineFragmentLayoutBean;

import java.util.List;

/**
 * “我的”页：账户详情（rst）、布局（config_json：0 商城，1 各行）与功能开关（app_feature）
 */
public class MineFragmentResponse extends BaseResponse {
    public UserInfo rst;
    /**
     * The outer list is indexed by section, and each inner list holds that section's entries in
     * display order.
     */
    public List<List<MineFragmentLayoutBean>> config_json;
    public AppFeature app_feature;
    public String feedback_phoneNum;

    public static class UserInfo {
        public String nick_name;
        public String image_url;
        /**
         * 认证名称，为空时不显示认证标签
         */
        public String cert_name;
        /**
         * 非 0 表示有未读消息，也是消息中心打开的 tab
         */
        public int dynamic_new_message_flag;
        /**
         * grade_name and total_integral are kept as the server's strings, not parsed into numbers.
         */
        public String grade_name;
        public String total_integral;
        public String ref_user_nick_name;
        public String ref_user_code;

        /**
         * Returns cert_name unchanged, so an empty or null name means no certification label.
         */
        public String headerStatus() {
            return cert_name;
        }
    }

    public static class AppFeature {
        /**
         * 显示等级
         */
        public boolean yhczdj;
        /**
         * 邀请好友
         */
        public boolean yqhyxz;
        /**
         * 积分商城
         */
        public boolean jfsc;
    }
}
