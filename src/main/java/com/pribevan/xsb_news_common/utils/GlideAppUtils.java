/*
 * Loads images into ImageView targets through the ImageLoader wrapper around Glide, and gets a
 * cached file path for a remote image. The three disPlay overloads all lead to the five-argument
 * one, which sets the placeholder, the listener and disk caching before it starts the load. The
 * disCirclePlay methods crop the result to a circle and take their context from the view itself.
 */
package com.pribevan.xsb_news_common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.pribevan.xsb_news_common.R;
import com.zjrb.common.image.glide.ImageLoader;
import com.zjrb.common.image.glide.ImageRequest;

import java.io.File;

/**
 * @tags 资源加载辅助类
 */
public class GlideAppUtils {

    /**
     * 通过 glide 展示网络图片
     */
    public static ImageRequest disPlay(Context context, String url, ImageView imageView) {
        // Uses a background color resource as both the loading and the error placeholder when the
        // caller gives no drawable.
        return disPlay(context, url, imageView, R.color.color_img_bg_line);
    }

    /**
     * 通过 glide 展示网络图片
     *
     * @param defaultImg loading,erroring 的占位图
     */
    public static ImageRequest disPlay(Context context, String url, ImageView imageView, @DrawableRes int defaultImg) {
        return disPlay(context, url, imageView, null, defaultImg);
    }

    /**
     * 通过 glide 展示网络图片
     *
     * @param listener  监听返回glide 的图片实体加载过程
     */
    public static ImageRequest disPlay(Context context, String url, ImageView imageView, RequestListener<Drawable> listener, @DrawableRes int defaultImg) {
        // A null view returns null before any request is built, so callers of any disPlay overload
        // must handle a null ImageRequest.
        if (null == imageView)
            return null;
        ImageRequest<Drawable> request = ImageLoader.with(context).load(url);
        // Zero means no placeholder, so loading and failure leave the view without a placeholder
        // image.
        if (defaultImg != 0) {
            request.placeholder(defaultImg).error(defaultImg);
        }
        if (listener != null) {
            request.listener(listener);
        }
        // ALL stores both the downloaded data and the decoded result in the disk cache.
        request.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.into(imageView);
        return request;
    }

    public static void disCirclePlay(String url, ImageView imageView) {
        if (null == imageView)
            return;
        Context context = imageView.getContext();
        ImageLoader.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    public static void disCirclePlay(String url, ImageView imageView, @DrawableRes int defaultImg) {
        if (null == imageView)
            return;
        Context context = imageView.getContext();
        ImageLoader.with(context).load(url).placeholder(defaultImg).error(defaultImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }


    /**
     * 获取 glide 缓存图片地址
     *
     * @param context 上下文
     * @param image   图片全路径
     */
    public static String getImgPathFromCache(Context context, String image) {
        // downloadOnly fetches the raw file into Glide's cache without decoding it, and submit
        // returns a future instead of binding the result to a view.
        FutureTarget<File> future = ImageLoader.with(context)
                .downloadOnly()
                .load(image)
                .submit();
        try {
            // Blocks the calling thread until the download finishes or fails; any exception,
            // interruption included, is printed and turned into a null path.
            File cacheFile = future.get();
            return cacheFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
