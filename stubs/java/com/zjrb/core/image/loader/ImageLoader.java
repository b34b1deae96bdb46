package com.zjrb.core.image.loader;

import android.support.v4.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Stand-in for the maker's image library (no public artifact): a thin delegate to Glide 4.
 */
public class ImageLoader {

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }
}
