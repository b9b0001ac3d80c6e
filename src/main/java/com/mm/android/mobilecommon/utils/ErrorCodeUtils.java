package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

/**
 * Player error reports come as text. A non-empty text that is not a negative code (negative
 * codes such as "-2" are handled by the player screens themselves) is shown to the user.
 */
public class ErrorCodeUtils {

    public static boolean isKnownError(String error) {
        return !TextUtils.isEmpty(error) && !error.startsWith("-");
    }
}
