package com.pribevan.xsb_service.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.widget.ImageView;

import com.pribevan.share.DisplayUtil;
import com.pribevan.xsb_service.R;
import com.zjrb.core.common.glide.ImageLoader;
import com.zjrb.core.common.glide.ImageRequest;

public class ImageUtils {
    /**
     * 通用方法，加载图片(统一占位图颜色color_img_bg_line)
     */
    public static void loadImage(Context context, String url, ImageView imageView){
        // The same color is used as placeholder and as error image. A null request from the loader
        // skips loading and leaves the view as it was.
        ImageRequest<Drawable> builder = ImageLoader.with(context).load(url);
        if (builder!=null){
            builder.placeholder(R.color.color_img_bg_line).error(R.color.color_img_bg_line).into(imageView);

        }
    }

    /**
     * 通用方法，加载图片，并做模糊处理
     * @param context
     * @param url 图片地址
     * @param imageView 承载的ImageView
     * @param blurRadius 模糊程度[0-25]
     */
    public static void loadImageWithBlur(Context context, String url, ImageView imageView,@FloatRange(from = 0, to = 25) float blurRadius){
        ImageRequest<Drawable> builder= ImageLoader.with(context).load(url);
        if (builder!=null){
            // The blur receives blurRadius after dp-to-px conversion, so the given value is scaled
            // by screen density rather than used as pixels.
            builder.placeholder(R.color.color_img_bg_line).error(R.color.color_img_bg_line).transform(new BlurTransformation(context, DisplayUtil.dpToPx(context, blurRadius))).into(imageView);
        }

    }

}
