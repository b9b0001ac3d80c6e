package com.mm.android.mobilecommon.utils;

import android.os.Bundle;

/**
 * Reads launch extras. Without stored credentials the app opens its main screen, except when it
 * was launched from a message notification (the "pushAction" extra), which needs a signed-in user.
 */
public class ExtrasUtils {

    public static boolean shouldGoLogin(Bundle extras) {
        return extras != null && extras.containsKey("pushAction");
    }
}
