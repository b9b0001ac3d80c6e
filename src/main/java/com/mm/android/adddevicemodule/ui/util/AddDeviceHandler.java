package com.mm.android.adddevicemodule.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of an add-device step: every message, whichever thread sent it, reaches
 * processMessage on the UI thread.
 */
public abstract class AddDeviceHandler extends Handler {

    public AddDeviceHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        processMessage(msg);
    }

    protected abstract void processMessage(Message msg);
}
