/*
 * Loads an ad image URL into an ImageView through Glide, forwarding load success or failure to the
 * given listener.
 */
package com.pribevan.xsb_splash.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

public class ImageUtils {

    /**
     * 加载广告图
     */
    public static void loadADImage(Context context, String url, ImageView target, int placeholder, RequestListener<Drawable> listener) {
        Glide.with(context).load(url).listener(listener).into(target);
    }
}
