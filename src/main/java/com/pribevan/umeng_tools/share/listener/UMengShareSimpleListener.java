/*
 * Share callbacks with empty default bodies for start, result, error and cancel, so a subclass
 * overrides only the events it handles.
 */
package com.pribevan.umeng_tools.share.listener;

import com.pribevan.umeng_tools.common.PlatformType;

/**
 * 分享过程回调，只需重写关心的事件。A null platform means "copy link".
 */
public abstract class UMengShareSimpleListener {
    public void onStart(PlatformType platform) {
    }

    public void onResult(PlatformType platform) {
    }

    public void onError(PlatformType platform, String errorMsg) {
    }

    public void onCancel(PlatformType platform) {
    }
}
