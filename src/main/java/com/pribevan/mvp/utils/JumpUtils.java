/*
 * Turns a route or link into an ACTION_VIEW intent and starts it from a context, an activity or a
 * fragment. Each activityJump overload resolves string resources to text and then goes through
 * createIntent, which makes the intent explicit when one of this app's filters names the link's
 * path. It then goes through start, which uses startActivityForResult only for a request code of 0
 * or more. getString and getInt read the parameters back in the opened screen, preferring extras
 * over the link's query.
 */
package com.pribevan.mvp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.List;

/**
 * The app router. A route is a path ("/webChannels/normal"); the manifest gives each screen an
 * ACTION_VIEW intent-filter with scheme "pujiang" and its path. A route, a pujiang:// link or an
 * http(s) link whose path is a route opens that screen with the link as data (its query
 * parameters are read with getString/getInt); any other http(s) link opens in the browser.
 */
public class JumpUtils {
    public static final String SCHEME = "pujiang";

    /**
     * A non-activity context such as the application needs FLAG_ACTIVITY_NEW_TASK to start an
     * activity. An activity context is sent to the activity overload instead.
     */
    public static void activityJump(Context ctx, String url) {
        if (ctx instanceof Activity) {
            activityJump((Activity) ctx, url);
            return;
        }
        Intent intent = createIntent(ctx, url, null);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            start(ctx, null, null, intent, -1);
        }
    }

    public static void activityJump(Context ctx, @StringRes int route) {
        activityJump(ctx, ctx.getString(route));
    }

    public static void activityJump(Activity activity, String url) {
        activityJump(activity, url, -1);
    }

    /**
     * A requestCode of -1, as the shorter overloads pass, makes start use a plain startActivity.
     */
    public static void activityJump(Activity activity, String url, int requestCode) {
        start(activity, activity, null, createIntent(activity, url, null), requestCode);
    }

    public static void activityJump(Activity activity, @StringRes int route) {
        activityJump(activity, activity.getString(route), -1);
    }

    public static void activityJump(Activity activity, @StringRes int route, int requestCode) {
        activityJump(activity, activity.getString(route), requestCode);
    }

    public static void activityJump(Activity activity, String url, Bundle extras, int requestCode) {
        start(activity, activity, null, createIntent(activity, url, extras), requestCode);
    }

    public static void activityJump(Activity activity, @StringRes int route, Bundle extras, int requestCode) {
        activityJump(activity, activity.getString(route), extras, requestCode);
    }

    public static void activityJump(Fragment fragment, String url) {
        activityJump(fragment, url, -1);
    }

    public static void activityJump(Fragment fragment, String url, int requestCode) {
        jump(fragment, url, null, requestCode);
    }

    public static void activityJump(Fragment fragment, @StringRes int route) {
        activityJump(fragment, route, null, -1);
    }

    public static void activityJump(Fragment fragment, @StringRes int route, Bundle extras) {
        activityJump(fragment, route, extras, -1);
    }

    public static void activityJump(Fragment fragment, @StringRes int route, Bundle extras, int requestCode) {
        // Fragment.getString needs an attached fragment, so a detached fragment's jump is skipped.
        if (fragment.getContext() != null) {
            jump(fragment, fragment.getString(route), extras, requestCode);
        }
    }

    public static void jump(Fragment fragment, String url, Bundle extras, int requestCode) {
        Context ctx = fragment.getContext();
        if (ctx != null) {
            start(ctx, null, fragment, createIntent(ctx, url, extras), requestCode);
        }
    }

    /**
     * The ACTION_VIEW intent for a route or link, aimed at the screen whose filter names its path;
     * null for an empty url.
     */
    public static Intent createIntent(Context ctx, String url, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        url = url.trim();
        Uri uri = Uri.parse(url.startsWith("/") ? SCHEME + "://app" + url : url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (extras != null) {
            intent.putExtras(extras);
        }
        String scheme = uri.getScheme();
        boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        Intent query = new Intent(Intent.ACTION_VIEW, web ? uri.buildUpon().scheme(SCHEME).build() : uri);
        // Limiting the query to this app's package means only this app's own screens can match.
        query.setPackage(ctx.getPackageName());
        List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(query, PackageManager.GET_RESOLVED_FILTER);
        String path = uri.getPath();
        for (ResolveInfo info : list) {
            // GET_RESOLVED_FILTER fills info.filter, and hasDataPath compares the link's path with
            // that filter's paths. The first match makes the intent explicit.
            if (info.activityInfo != null && path != null && info.filter != null && info.filter.hasDataPath(path)) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return intent;
            }
        }
        // With no match the intent stays implicit and is resolved by the system, so an unmatched
        // http(s) link goes to a browser.
        return intent;
    }

    private static void start(Context ctx, Activity activity, Fragment fragment, Intent intent, int requestCode) {
        // createIntent returns null for an empty url, and the jump is then dropped without any
        // error.
        if (intent == null) {
            return;
        }
        try {
            // A fragment is tried first so that a result returns to that fragment's
            // onActivityResult.
            if (fragment != null) {
                if (requestCode >= 0) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    fragment.startActivity(intent);
                }
            } else if (activity != null && requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                ctx.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // An intent no activity can handle is only logged; the caller sees no exception.
            e.printStackTrace();
        }
    }

    /**
     * The extra under key, or else the query parameter of the intent's data; null when neither.
     */
    public static String getString(String key, Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        // Any non-null extra is turned into text, so an Integer 5 gives "5".
        if (extras != null && extras.get(key) != null) {
            return String.valueOf(extras.get(key));
        }
        Uri data = intent.getData();
        // getQueryParameter throws on opaque URIs such as "mailto:a", so only hierarchical data is
        // queried.
        if (data != null && data.isHierarchical()) {
            return data.getQueryParameter(key);
        }
        return null;
    }

    /**
     * As getString, as an int; -1 when absent or not a number.
     */
    public static int getInt(String key, Intent intent) {
        // A numeric extra is read directly, so a Long 7 gives 7. Other values are parsed: a query
        // value " 12 " gives 12 after trimming, and "abc" gives -1. A stored -1 reads the same as
        // an absent key.
        if (intent != null && intent.getExtras() != null && intent.getExtras().get(key) instanceof Number) {
            return ((Number) intent.getExtras().get(key)).intValue();
        }
        String value = getString(key, intent);
        try {
            return value == null ? -1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
