/*
 * Wraps one shared Universal Image Loader instance for showing local files. The first display call
 * initialises it lazily with a small memory cache, and pause and resume forward to it only once it
 * exists.
 */
package com.mm.android.lc.localfile;

import android.content.Context;
import android.widget.ImageView;

import com.example.dhcommonlib.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class LocalFileImageLoader {
    private static ImageLoader sImageLoader;

    /**
     * Expects display to have run first, since sImageLoader is only assigned in init; System.gc
     * then hints that the freed bitmaps be collected.
     */
    public static void clearMemoryCache() {
        sImageLoader.clearMemoryCache();
        System.gc();
    }

    public static void display(Context ctx, ImageView imageView, String uri, DisplayImageOptions option) {
        if (null == sImageLoader) {
            init(ctx);
        }
        sImageLoader.displayImage("file://" + uri, imageView, option);
    }

    private static void init(Context ctx) {
        sImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Built from the shared helper's builder on the application context, with a 2 MB memory
        // cache and in-memory images capped at 600 by 400.
        ImageLoaderConfiguration config = ImageLoaderHelper.getInstance().getImageLoaderBuilder(ctx.getApplicationContext())
                .memoryCacheSize(2 * 1024 * 1024).memoryCacheExtraOptions(600, 400).build();
        sImageLoader.init(config);
    }

    public static void pause() {
        // Does nothing until init has run.
        if (null == sImageLoader || !sImageLoader.isInited())
            return;
        sImageLoader.pause();
    }

    public static void resume() {
        if (null == sImageLoader || !sImageLoader.isInited())
            return;
        sImageLoader.resume();
    }
}
