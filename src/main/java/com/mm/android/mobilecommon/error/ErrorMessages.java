package com.mm.android.mobilecommon.error;

import android.content.Context;

/**
 * Text for server and business error codes, from the same table as BecErrorMessages.
 * getErrorStringId, getErrorResId, getErrorTip and the one-argument forms give the string
 * resource id; getErrorMessage, getMessage and getMessageText with a context give the text.
 */
public class ErrorMessages {

    public static int getErrorStringId(int errorCode) {
        return BecErrorMessages.getTipResId(errorCode);
    }

    public static int getErrorStringId(int errorCode, Context context) {
        return getErrorStringId(errorCode);
    }

    public static int getErrorResId(int errorCode, Context context) {
        return getErrorStringId(errorCode);
    }

    public static int getErrorTip(int errorCode, Context context) {
        return getErrorStringId(errorCode);
    }

    public static int getErrorMessage(int errorCode) {
        return getErrorStringId(errorCode);
    }

    public static int getMessage(int errorCode) {
        return getErrorStringId(errorCode);
    }

    public static String getErrorMessage(int errorCode, Context context) {
        return context.getString(getErrorStringId(errorCode));
    }

    public static String getMessage(int errorCode, Context context) {
        return getErrorMessage(errorCode, context);
    }

    public static String getMessageText(int errorCode, Context context) {
        return getErrorMessage(errorCode, context);
    }
}
