package com.mm.android.lc.common;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler bound to the main thread, so a reply posted from any thread is handled on the UI
 * thread. Callers override handleMessage.
 */
public abstract class CommonHandler extends Handler {
    public CommonHandler() {
        super(Looper.getMainLooper());
    }
}
