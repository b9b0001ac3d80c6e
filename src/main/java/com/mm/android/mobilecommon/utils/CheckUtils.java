package com.mm.android.mobilecommon.utils;

/**
 * The player error check of ErrorCodeUtils, under the name some callers use.
 */
public class CheckUtils {

    public static boolean isValid(String error) {
        return ErrorCodeUtils.isKnownError(error);
    }
}
