package com.zjrb.common.image.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * Stand-in for the maker's image library (no public artifact): a thin delegate to Glide 4.
 */
public class ImageLoader {
    private final RequestManager requestManager;

    private ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public ImageRequest<Drawable> load(String url) {
        ImageRequest<Drawable> request = new ImageRequest<>(Drawable.class, requestManager.asDrawable());
        request.load(url);
        return request;
    }

    public RequestBuilder<File> downloadOnly() {
        return requestManager.downloadOnly();
    }
}
