/*
 * Static helpers used across screens: null-tolerant view and collection checks, choosing the text
 * of a LoadingView error state, statistics events, list setup, color and count formatting, and
 * login and permission gates. The video pick runs in order: showImagePicker sends a logged-out
 * user to login under REQUEST_LOGIN_FOR_PICK, otherwise opens a chooser under REQUEST_PICK_VIDEO,
 * and getImagePath turns the returned Intent into a file path. Page-stay statistics pair
 * startPageStay with endPageStay, with the caller keeping the start time.
 */
package com.pribevan.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.pribevan.mvp.news_title.NewsTitleView;
import com.pribevan.mvp.utils.JumpUtils;
import com.pribevan.view.LoadingView;
import com.pribevan.view.R;
import com.pribevan.view.xrecyclerview.XRecyclerView;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_statistics.StatisticsBuilder;
import com.pribevan.xsb_statistics.StatisticsTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 视图、集合、统计等通用工具
 */
public class ViewUtils {
    public static final int REQUEST_PICK_VIDEO = 701;
    public static final int REQUEST_LOGIN_FOR_PICK = 6001;
    public static final int CODE_CHANNEL_OFFLINE = 506;

    /**
     * 只接受 VISIBLE、INVISIBLE、GONE
     */
    public static void setVisibility(View view, int visibility) {
        // Any other int is ignored instead of reaching View.setVisibility, and a null view is a
        // no-op.
        if (view != null && (visibility == View.VISIBLE || visibility == View.INVISIBLE || visibility == View.GONE)) {
            view.setVisibility(visibility);
        }
    }

    public static void show(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    /**
     * 刚收到的一页不为空即认为还有下一页
     */
    public static boolean hasMore(List<?> page) {
        // A short last page still reports true; the end is only seen when a later page comes back
        // empty.
        return !isEmpty(page);
    }

    public static <T> List<T> copyList(List<T> list) {
        // Always a new mutable ArrayList, empty for null, so changing it never touches the
        // caller's list.
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    public static <T> List<T> toList(List<T> list) {
        return copyList(list);
    }

    /**
     * 错误页面，文字按错误码选择
     */
    public static void showLoadingError(LoadingView lv, int code) {
        showError(lv, null, code);
    }

    /**
     * 错误页面，有 msg 时显示 msg；点击"重新加载"回调 LoadingView 的 ReloadListener
     */
    public static void showError(LoadingView lv, String msg, int code) {
        if (lv == null) {
            return;
        }
        Context ctx = lv.getContext();
        String text = msg;
        // Order of choice: a given msg, then the channel-offline code, then no-network when the
        // code is the network error or the device is offline right now, else the generic failure
        // text; a server error arriving while offline therefore shows the no-network text.
        if (TextUtils.isEmpty(text)) {
            if (code == CODE_CHANNEL_OFFLINE) {
                text = ctx.getString(R.string.xsb_view_channel_offline);
            } else if (code == CreateTaskFactory.ERROR_NETWORK || !NetworkUtils.isConnected(ctx)) {
                text = ctx.getString(R.string.xsb_view_no_network);
            } else {
                text = ctx.getString(R.string.xsb_view_load_fail);
            }
        }
        lv.showState(R.drawable.xsb_view_loading_error, text, ctx.getString(R.string.xsb_view_reload));
    }

    public static StatisticsBuilder createBuilder(String eventName, String eventCode, String eventKey, String pageName) {
        return StatisticsBuilder.create(eventName, eventCode, eventKey, pageName);
    }

    /**
     * 进入页面
     */
    public static void startPageStay(StatisticsBuilder b) {
        reportStatistics(b);
    }

    /**
     * 离开页面：带上停留时长发送
     */
    public static void endPageStay(StatisticsBuilder b, long startMillis) {
        if (b == null) {
            return;
        }
        // Stay time is now minus startMillis in milliseconds, e.g. a page entered at 1000 and left
        // at 6500 reports 5500.
        reportStatistics(b.addParam("pageStayTime", System.currentTimeMillis() - startMillis));
    }

    public static void reportStatistics(StatisticsBuilder b) {
        if (b != null) {
            StatisticsTracker.track(b);
        }
    }

    /**
     * 列表通用设置：未设置时使用纵向 LinearLayoutManager，不要条目动画
     */
    public static void initRecyclerView(XRecyclerView rv) {
        if (rv == null) {
            return;
        }
        // A layout manager the caller already set, grid or horizontal, is kept.
        if (rv.getLayoutManager() == null) {
            rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        }
        rv.setItemAnimator(null);
    }

    /**
     * 颜色透明度乘以 ratio（0..1）
     */
    public static int blendColor(int color, float ratio) {
        // Example: 0x80FF0000 with ratio 0.5 gives alpha 128*0.5 = 64 (0x40) and RGB unchanged, so
        // 0x40FF0000; ratios outside 0..1 are clamped first.
        ratio = Math.max(0f, Math.min(1f, ratio));
        int alpha = Math.round(Color.alpha(color) * ratio);
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /**
     * 12000 显示为 1.2万
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // One decimal at most, trailing zero dropped: 12345 gives 1.2万, 10000 gives 1万, 19999
        // rounds up to 2万.
        return new DecimalFormat("0.#").format(count / 10000.0) + "万";
    }

    public static void setTitleRightIcon(String navParameter, NewsTitleView titleView, @DrawableRes int icon) {
        if (titleView != null && !TextUtils.isEmpty(navParameter)) {
            titleView.setRightLayoutImg(icon);
        }
    }

    /**
     * 已登录返回 true；否则打开登录页（requestCode）并返回 false
     */
    public static boolean checkLogin(Activity activity, int requestCode) {
        if (XSBCoreApplication.getInstance().isLogin()) {
            return true;
        }
        JumpUtils.activityJump(activity, R.string.loginregister_login_path, requestCode);
        return false;
    }

    /**
     * 账号被禁用（服务端 10403）
     */
    public static void handleForbidden(Context ctx, int code) {
        if (ctx != null) {
            ToastUtils.showLongToast(ctx, ctx.getString(R.string.xsb_view_account_forbidden));
        }
    }

    public static boolean checkPermissions(Fragment fragment, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are requested, so the result callback receives that
            // subset; with no permissions passed the method returns true.
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        fragment.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * 选择视频（701）；未登录时先登录（6001）
     */
    public static void showImagePicker(Activity activity, Fragment fragment) {
        // A logged-out user gets only the login screen, started from the fragment when one is
        // given; the picker opens on a later call once logged in.
        if (!XSBCoreApplication.getInstance().isLogin()) {
            String login = XSBCoreApplication.getInstance().getString(R.string.loginregister_login_path);
            if (fragment != null) {
                JumpUtils.activityJump(fragment, login, REQUEST_LOGIN_FOR_PICK);
            } else {
                JumpUtils.activityJump(activity, login, REQUEST_LOGIN_FOR_PICK);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_PICK_VIDEO);
        } else if (activity != null) {
            activity.startActivityForResult(intent, REQUEST_PICK_VIDEO);
        }
    }

    /**
     * 选择结果的文件路径，取不到为 null
     */
    public static String getImagePath(Intent data, int requestCode, Activity activity, Fragment fragment) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path; other schemes are resolved through the DATA column of
        // the media store.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The fragment's context wins even when activity is given; a detached fragment has none,
        // and the method then returns null.
        Context ctx = fragment != null ? fragment.getContext() : activity;
        if (ctx == null) {
            return null;
        }
        Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null, and the cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
