/*
 * Small static helpers for the mine module. Visibility and list-emptiness checks delegate to
 * ViewUtils, openNews checks its inputs before opening an article detail, and getResId looks up a
 * resource id by name through reflection on a generated R class.
 */
package com.pribevan.xsb_mine.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pribevan.share.NavigationFragmentFactory;
import com.pribevan.share.ViewUtils;
import com.pribevan.xsb_news_common.bean.NewsBean;

import java.lang.reflect.Field;
import java.util.List;

public class CommonUtils {

    /**
     * 为 null 时什么也不做；返回传入的 view 以便链式调用
     */
    public static <T extends View> T setVisibility(T view, int visibility) {
        ViewUtils.setVisibility(view, visibility);
        return view;
    }

    /**
     * 打开文章详情
     */
    public static void openNews(NewsBean bean, Context context) {
        // A context that is not an Activity, such as the application context, is ignored, because
        // the detail opener needs an Activity.
        if (bean != null && context instanceof Activity) {
            NavigationFragmentFactory.openNewsDetail(bean, (Activity) context);
        }
    }

    public static boolean isEmpty(List list) {
        return ViewUtils.isEmpty(list);
    }

    /**
     * R 类里名为 fieldName 的资源 id，没有时为 -1
     */
    public static int getResId(Class<?> rClass, String fieldName) {
        try {
            Field field = rClass.getField(fieldName);
            // Static fields are read with a null receiver. A missing name, a field that is not an
            // int, or an access error all end in -1.
            return field.getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
