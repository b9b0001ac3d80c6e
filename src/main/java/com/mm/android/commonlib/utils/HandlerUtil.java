/*
 * Keeps at most one message queued per id on a Handler: it removes any pending copies, then queues
 * a new one after delayTime ms only when isFromStart is true, so false just cancels.
 */
package com.mm.android.commonlib.utils;

import android.os.Handler;

public class HandlerUtil {
    public static void sendMsg(Handler handler, int msgId, long delayTime, boolean isFromStart) {
        if (handler != null) {
            handler.removeMessages(msgId);
            if (isFromStart) {
                handler.sendMessageDelayed(handler.obtainMessage(msgId), delayTime);
            }
        }
    }
}
