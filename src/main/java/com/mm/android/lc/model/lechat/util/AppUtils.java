package com.mm.android.lc.model.lechat.util;

import android.content.Context;

/**
 * The chat helpers of Utils under the names the call screens use.
 */
public class AppUtils extends Utils {

    public static boolean isNetworkConnected(Context context) {
        return isConnected(context);
    }

    /** A centered toast with the text and, unless imageId is 0, the image. */
    public static void showToast(Context context, int resId, int imageId, int duration) {
        toastWithImg(context, resId, imageId, duration);
    }

    public static void showToast(Context context, int resId, int imageId) {
        toastWithImg(context, resId, imageId);
    }

    /** The remark, else the nickname, else the number (see getShowname). */
    public static String getDisplayName(String number, String nickName, String remark) {
        return getShowname(number, nickName, remark);
    }

    public static int getIntValue(Context context, String key) {
        return getValueFromPreference(context, key);
    }

    public static void setIntValue(Context context, String key, int value) {
        storeValueToPerference(context, key, value);
    }
}
