/*
 * Shares one helper whose builder presets the loader's threads, in-memory sizing, disk file naming
 * and queue order; the caller still adds cache limits and calls build.
 */
package com.example.dhcommonlib.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Common image loader configuration; callers add their cache limits and build it.
 */
public class ImageLoaderHelper {
    private static final int THREAD_POOL_SIZE = 3;

    /**
     * The holder class is loaded, and the helper made, on the first getInstance call, with class
     * initialisation keeping it to one instance across threads.
     */
    private static class Instance {
        static final ImageLoaderHelper instance = new ImageLoaderHelper();
    }

    public static ImageLoaderHelper getInstance() {
        return Instance.instance;
    }

    public ImageLoaderConfiguration.Builder getImageLoaderBuilder(Context context) {
        // LIFO serves the newest requests first.
        return new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(THREAD_POOL_SIZE)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO);
    }
}
