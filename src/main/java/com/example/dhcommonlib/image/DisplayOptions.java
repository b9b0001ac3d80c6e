/*
 * Builds two display option sets lazily and then reuses them; both start from one builder that
 * caches in memory and on disk, honours EXIF orientation and decodes RGB_565, and the avatar set
 * adds a rounded displayer.
 */
package com.example.dhcommonlib.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shared image loader display options: default for covers and pictures, round for user avatars.
 */
public class DisplayOptions {
    private static final int AVATAR_CORNER_RADIUS = 1000;

    private static DisplayImageOptions defaultOptions;
    private static DisplayImageOptions avatarOptions;

    /**
     * Synchronized so two threads asking at the same time both get the one instance, built just
     * once.
     */
    public static synchronized DisplayImageOptions getDefaultOptions() {
        if (defaultOptions == null) {
            defaultOptions = baseBuilder().build();
        }
        return defaultOptions;
    }

    public static synchronized DisplayImageOptions getAvatarOptions() {
        if (avatarOptions == null) {
            avatarOptions = baseBuilder().displayer(new RoundedBitmapDisplayer(AVATAR_CORNER_RADIUS)).build();
        }
        return avatarOptions;
    }

    /**
     * RGB_565 halves bitmap memory against ARGB_8888 but drops transparency.
     */
    private static DisplayImageOptions.Builder baseBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
