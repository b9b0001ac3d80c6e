// Stand-in for a helper of MobTools (not served by any registry): runs a message's callback on the
// main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class UIHandler {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UIHandler() {
    }

    /** Hands msg to callback.handleMessage on the main thread. */
    public static boolean sendMessage(final Message msg, final Handler.Callback callback) {
        final Message copy = Message.obtain(msg);
        return MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(copy);
                copy.recycle();
            }
        });
    }
}
