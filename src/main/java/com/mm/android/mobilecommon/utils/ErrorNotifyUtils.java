package com.mm.android.mobilecommon.utils;

/**
 * Records a player error text under the app's name.
 */
public class ErrorNotifyUtils {

    public static void notifyError(String appName, String error) {
        Logger2.error(appName, error);
    }
}
