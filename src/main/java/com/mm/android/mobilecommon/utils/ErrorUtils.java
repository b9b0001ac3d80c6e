package com.mm.android.mobilecommon.utils;

import android.content.Context;

/**
 * Shows the text for an error code as a toast.
 */
public class ErrorUtils {

    public static void showError(Context context, int errorCode) {
        ToastUtils.showToast(context, errorCode);
    }
}
