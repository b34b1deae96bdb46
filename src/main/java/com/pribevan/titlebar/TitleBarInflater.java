package com.pribevan.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.pribevan.mvp.utils.StatusBarUtils;
import com.pribevan.mvp.widget.TitleView;

/**
 * Inflates a screen's content layout and hands its title bar to the screen. No screen names its
 * layout: unless layoutId() gives one, it is the layout named after the class in snake case
 * (SplashActivity -> splash_activity, NewsFragment_LogoTitle -> news_fragment_logo_title), else
 * that of its superclass, upwards.
 */
public class TitleBarInflater {

    /**
     * Returns the root, or null when the screen has no layout. An activity's content goes through
     * createSwipeBackView. The title view is found by getTitleLayout() when not 0 (a ViewStub there
     * is inflated first), else by titleViewId.
     */
    public static View inflate(TitleBarHost host, ViewGroup container, int titleViewId) {
        Context context = container != null ? container.getContext() : host.getMyContext();
        int layout = host.layoutId() != 0 ? host.layoutId() : layoutOf(context, host.getClass());
        if (layout == 0) {
            return null;
        }
        View root = host instanceof Activity ? host.createSwipeBackView(layout)
                : LayoutInflater.from(context).inflate(layout, container, false);
        View title = root.findViewById(host.getTitleLayout() != 0 ? host.getTitleLayout() : titleViewId);
        if (title instanceof ViewStub) {
            title = ((ViewStub) title).inflate();
        }
        if (title != null && !(title instanceof TitleView)) {
            title = title.findViewById(titleViewId);
        }
        if (title instanceof TitleView) {
            host.setTitleView(title);
        }
        StatusBarUtils.setStatusBarHeight(host.getStatusBar(root));
        return root;
    }

    /**
     * The layout named after the class or its nearest superclass that has one; 0 when none has.
     */
    public static int layoutOf(Context context, Class<?> c) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            String name = layoutName(c.getSimpleName());
            if (name.isEmpty()) {
                continue;
            }
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    /**
     * NewsFragment_LogoTitle -> news_fragment_logo_title, XSBBottomDialog -> xsb_bottom_dialog.
     */
    public static String layoutName(String className) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < className.length(); i++) {
            char ch = className.charAt(i);
            if (Character.isUpperCase(ch) && i > 0) {
                char prev = className.charAt(i - 1);
                boolean nextLower = i + 1 < className.length() && Character.isLowerCase(className.charAt(i + 1));
                if (prev != '_' && (Character.isLowerCase(prev) || Character.isDigit(prev) || nextLower)) {
                    sb.append('_');
                }
            }
            sb.append(Character.toLowerCase(ch));
        }
        return sb.toString();
    }
}
