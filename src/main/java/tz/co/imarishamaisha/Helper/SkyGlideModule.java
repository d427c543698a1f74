package tz.co.imarishamaisha.Helper;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

/**
 * Glide's annotation processor reads this class to build the app-wide Glide setup. An app may have
 * only one AppGlideModule.
 */
@GlideModule
public class SkyGlideModule extends AppGlideModule {

    // Directory name for cache
    public static final String DiskCacheName = "ImarishaMaishaCache";
    // Cache size in bytes
    public static final int DiskCacheInBytes = 104857600;
    File mediaCacheDirectory;

    ImarishaConstants skyConstants = new ImarishaConstants();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 104857600 bytes is 100 MiB (100 * 1024 * 1024). The cache lives in a folder named
        // DiskCacheName under the external cache directory.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, DiskCacheName, DiskCacheInBytes));
        // The memory cache and the bitmap pool take the sizes Glide works out from this device's
        // heap and screen.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
        builder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));


    }
}
