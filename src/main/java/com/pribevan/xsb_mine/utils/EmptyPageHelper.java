/*
 * Helpers for list pages. show puts a LoadingView into its icon, text and action state; hasMore
 * delegates the paging check to ViewUtils; contollerEmptyView flags a MineFragment to rebuild its
 * rows when the layout changes.
 */
package com.pribevan.xsb_mine.utils;

import com.alibaba.fastjson.JSON;
import com.pribevan.share.ViewUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.xsb_mine.fragment.MineFragment;
import com.pribevan.xsb_mine.response.MineFragmentResponse;

import java.util.List;

public class EmptyPageHelper {

    /**
     * 空页面（errorCode 为 0）或错误页面：图标、文字和按钮（按钮文字即 actionText，点击交给 listener）
     */
    public static void show(LoadingView view, int errorCode, int iconRes, String text, String actionText, LoadingView.ReloadListener listener) {
        if (view == null) {
            return;
        }
        // The listener is attached before the state is shown, so the action button works as soon
        // as it appears.
        view.setListener(listener);
        view.showState(iconRes, text, actionText);
    }

    public static boolean hasMore(List list) {
        return ViewUtils.hasMore(list);
    }

    /**
     * 新布局与当前显示的不同时，让 fragment 重建各行
     */
    public static void contollerEmptyView(MineFragment fragment, MineFragmentResponse response) {
        if (response == null || response.config_json == null) {
            return;
        }
        if (fragment.response == null || fragment.response.config_json == null
                || !JSON.toJSONString(fragment.response.config_json).equals(JSON.toJSONString(response.config_json))) {
            fragment.changeLayout = true;
        }
    }
}
