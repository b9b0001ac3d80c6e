package com.android.business.util;

/**
 * Share rights are bits of one mask (1 monitor, 2 configure, 4 alarm messages, 8 video record,
 * 16 real-time, 32 local record, 64 cloud record manager).
 */
public class PowerMaskUtils {
    private PowerMaskUtils() {
    }

    /**
     * The mask with the given right's bits added.
     */
    public static int mergePower(int power, int mask) {
        return mask | power;
    }
}
