package com.mm.android.mobilecommon.utils;

import android.os.Environment;

/**
 * External storage checks before recording.
 */
public class SdCardUtils {
    /** Free space a recording needs to start: 50 MB. */
    public static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasEnoughSpace() {
        return FileDownloader.getAvailableSpace() >= MIN_FREE_BYTES;
    }
}
