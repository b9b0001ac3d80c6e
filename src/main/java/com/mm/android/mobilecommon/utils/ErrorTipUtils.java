package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a player error text to the user.
 */
public class ErrorTipUtils {

    public static void handle(Context context, String error) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }
}
