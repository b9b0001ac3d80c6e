package com.mm.android.mobilecommon.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap loading and down-scaling for pictures the app uploads or shows.
 */
public class BitmapUtils {
    /** Longest side, in pixels, of a picture after compressBitmap. */
    public static final int MAX_SIDE = 640;

    /** Decodes a picture file, sampled down so that its longest side is near MAX_SIDE * 2. */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        while (longest / (sample * 2) >= MAX_SIDE * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A copy scaled down so that its longest side is at most MAX_SIDE; smaller bitmaps come back as they are. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_SIDE) {
            return bitmap;
        }
        return scaleBitmap(bitmap, MAX_SIDE / (float) longest);
    }

    public static Bitmap convertBitmap(Bitmap bitmap) {
        return compressBitmap(bitmap);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
