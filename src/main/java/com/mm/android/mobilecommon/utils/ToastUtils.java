package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.widget.Toast;

import com.mm.android.mobilecommon.error.ErrorMessages;

/**
 * Toasts. showToast(context, code) shows the text for an error code, as the reply handlers pass
 * it from msg.arg1; showToast(context, resId, duration) shows a string resource.
 */
public class ToastUtils {

    public static void showToast(Context context, int errorCode) {
        Toast.makeText(context, ErrorMessages.getErrorMessage(errorCode, context), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
