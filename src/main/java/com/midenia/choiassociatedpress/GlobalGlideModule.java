/*
 * Configures Glide for the whole app: cache sizes, bitmap pool, decode format, and network loading
 * through OkHttp. Glide's annotation processing picks up this module. It calls applyOptions to set
 * up the builder, then registerComponents to swap the GlideUrl loader for an OkHttp-backed fetcher
 * whose client carries a progress interceptor.
 */
package com.midenia.choiassociatedpress;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp.GlideOkHttpLoader;
import com.midenia.choiassociatedpress.common.photoviewpager.glideokhhtp.GlideProgressManager;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * GlobalGlideModule.java
 * <p/>
 * 1. glide 优化配置设置
 * 2. 替换glide网络库
 */
@GlideModule
public class GlobalGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(final Context context, GlideBuilder builder) {
        Log.d("GlobalGlideModule", "GlobalGlideModule applyOptions");
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
        // The options are only applied when the activity manager service is available; otherwise
        // Glide keeps its defaults.
        if (null != activityManager) {
            // The cast applies before the division. A 256 MB max heap gives 32 MB, which is used
            // for both the memory cache and the bitmap pool.
            final int MEMORY_CACHE_SIZE = (int) Runtime.getRuntime().maxMemory() / 8;// 1/8 of the applications memory
            final int DISK_CACHE_SIZE = 100 * 1024 * 1024; // 100 MB

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_SIZE));
            // This second setDiskCache replaces the first, so the external cache directory
            // "cache", capped at 100 MB, is the disk cache that takes effect.
            builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "cache", DISK_CACHE_SIZE));
            builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE));
            builder.setBitmapPool(new LruBitmapPool(MEMORY_CACHE_SIZE));
            // Prefers 2-byte-per-pixel RGB_565 over 4-byte ARGB_8888, roughly halving the memory
            // of decoded images at the cost of colour depth.
            builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
        }
    }


    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new GlideProgressManager());
        // replace drops the default GlideUrl-to-InputStream loaders, so network image loads run
        // through this client and its interceptor.
        registry.replace(GlideUrl.class, InputStream.class, new GlideOkHttpLoader.OkHttpFetcherFactory(builder.build()));
    }
}
