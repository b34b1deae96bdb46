/*
 * Glide bitmap transformation that blurs by repeated box averaging. transform copies the source
 * pixels into an int array and runs blur along rows, then columns, three times through a scratch
 * array. It then writes the result into a bitmap taken from the pool. The radius is the only
 * state, and equals, hashCode and updateDiskCacheKey all derive from it. Glide therefore treats
 * instances with the same radius as the same transformation for memory and disk caching.
 */
package com.pribevan.xsb_service.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 模糊变换：按半径（像素）做三遍水平加竖直的盒式模糊
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.pribevan.xsb_service.utils.BlurTransformation";
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        // Negative radii become 0, which skips blurring and only copies the pixels.
        this.radius = Math.max(0, radius);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 3; pass++) {
                // The first call runs along rows (step 1, next row w apart) and the second along
                // columns (step w, next column 1 apart), so pixels holds the full result after
                // each pass.
                blur(pixels, tmp, w, h, 1, w);
                blur(tmp, pixels, h, w, w, 1);
            }
        }
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /**
     * 沿一个方向求每个像素前后 radius 个像素的平均：lines 条线，每条 length 个像素，
     * step 为线内相邻像素的下标差，lineStep 为相邻线的下标差
     */
    private void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Edges shrink the window instead of padding: radius 2 at i 0 averages k 0 to 2,
                // so n is 3 and every channel is divided by 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
