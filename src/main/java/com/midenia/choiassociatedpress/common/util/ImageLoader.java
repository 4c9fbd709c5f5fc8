/*
 * Loads image URLs into an ImageView with Glide, using one of two shared option sets. Both sets
 * crop to the centre and use automatic disk caching; they differ only in their placeholder. URLs
 * that StringUtils2.isGif accepts are requested with asGif so they animate.
 */
package com.midenia.choiassociatedpress.common.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.midenia.choiassociatedpress.R;

public class ImageLoader {

    /**
     * Static fields are built once when the class loads. The theme-based placeholder is therefore
     * chosen from the theme at that moment and does not follow later theme changes.
     */
    public static RequestOptions featuredOptions = new RequestOptions()
            .centerCrop()
            .placeholder(CommonUtils.selectByThemeInt(R.drawable.featured_placeholder, R.drawable.featured_placeholder_white))
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    public static RequestOptions defaultOptions = new RequestOptions()
            .centerCrop()
            .placeholder(CommonUtils.getDefaultAvatarRes())
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    public static void loadImage(String url, ImageView target) {
        if (StringUtils2.isGif(url)) {
            Glide.with(target)
                    .asGif()
                    .load(url)
                    .apply(featuredOptions)
                    .into(target);
        } else {
            Glide.with(target)
                    .load(url)
                    .apply(featuredOptions)
                    .into(target);
        }
    }

    public static void loadDefaultImage(String url, ImageView target) {
        if (StringUtils2.isGif(url)) {
            Glide.with(target)
                    .asGif()
                    .load(url)
                    .apply(defaultOptions)
                    .into(target);
        } else {
            Glide.with(target)
                    .load(url)
                    .apply(defaultOptions)
                    .into(target);
        }
    }

    public static void loadTransformedImage(String url, ImageView target) {
        // There is no GIF branch here, and the URL passes through CommonUtils.appendThumbFlash
        // before loading.
        Glide.with(target).load(CommonUtils.appendThumbFlash(url)).apply(featuredOptions).into(target);
    }
}
