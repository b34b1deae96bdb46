package com.pribevan.xsb_splash.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;

public class ImageUtils {

    /**
     * 加载广告图
     *
     * @param placeholder 占位图，0 为无
     */
    public static void loadADImage(Context context, String url, ImageView target, int placeholder, RequestListener<Drawable> listener) {
        RequestBuilder<Drawable> builder = Glide.with(context).load(url).listener(listener);
        if (placeholder != 0) {
            builder = builder.placeholder(placeholder);
        }
        builder.into(target);
    }
}
