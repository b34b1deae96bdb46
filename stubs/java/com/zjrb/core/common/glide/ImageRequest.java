package com.zjrb.core.common.glide;

import com.bumptech.glide.RequestBuilder;

/**
 * Stand-in for the maker's image library (no public artifact): an image request, which is a real
 * Glide 4 RequestBuilder.
 */
public class ImageRequest<T> extends RequestBuilder<T> {

    ImageRequest(Class<T> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }
}
