package com.mm.android.mobilecommon.utils;

import android.os.Handler;

/**
 * Queues a handler message carrying a flag as its obj.
 */
public class HandlerUtils {

    public static void sendMessageDelayed(Handler handler, int what, long delayMillis, boolean flag) {
        if (handler == null) {
            return;
        }
        handler.sendMessageDelayed(handler.obtainMessage(what, flag), delayMillis);
    }
}
