/*
 * Debug logging behind a static flag: nothing is written until setDebug(true), and a null message
 * is logged as the text "null".
 */
package com.pribevan.share;

import android.util.Log;

/**
 * 调试日志，仅在 debug 打开时输出
 */
public class LogUtil {
    private static final String TAG = "pujiang";
    private static boolean debug;

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void d(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
