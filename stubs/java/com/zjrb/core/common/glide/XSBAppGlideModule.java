package com.zjrb.core.common.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Stand-in for the maker's image library (no public artifact): the app's Glide module, from which
 * Glide's annotation processor generates GlideApp in this package.
 */
@GlideModule
public final class XSBAppGlideModule extends AppGlideModule {
}
