package com.mm.android.mobilecommon.utils;

import android.graphics.Bitmap;

/**
 * The bitmap helpers of BitmapUtils, under the name some callers use.
 */
public class ImageUtils extends BitmapUtils {

    /** The avatar form of a picture: scaled down like compressBitmap. */
    public static Bitmap transformBitmap(Bitmap bitmap) {
        return compressBitmap(bitmap);
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeFile(path);
    }
}
