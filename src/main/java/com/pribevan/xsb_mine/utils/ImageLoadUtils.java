/*
 * Glide wrappers that load a local file, a drawable resource or a network URL into an ImageView.
 * Each request is tied to the given context's lifecycle through Glide.with.
 */
package com.pribevan.xsb_mine.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageLoadUtils {

    /**
     * 本地图片文件
     */
    public static void loadImage(Context context, String filePath, ImageView imageView) {
        Glide.with(context).load(new File(filePath)).into(imageView);
    }

    public static void loadResource(Context context, int drawableRes, ImageView imageView) {
        Glide.with(context).load(drawableRes).into(imageView);
    }

    /**
     * 网络图片，加载中与失败时显示 placeholderRes
     */
    public static void loadUrl(Context context, String url, ImageView imageView, int placeholderRes) {
        // The same resource serves as both the placeholder and the error image, so a failed load
        // still shows a picture.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes)).into(imageView);
    }
}
