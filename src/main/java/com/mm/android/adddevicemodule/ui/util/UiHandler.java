package com.mm.android.adddevicemodule.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler: every message, whichever thread sent it, reaches processMessage on the UI
 * thread.
 */
public abstract class UiHandler extends Handler {

    public UiHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        processMessage(msg);
    }

    public abstract void processMessage(Message msg);
}
