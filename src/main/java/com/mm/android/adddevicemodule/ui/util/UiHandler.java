package com.mm.android.adddevicemodule.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler: every message, whichever thread sent it, reaches processMessage on the UI
 * thread. While paused, messages and posted runnables that come due are dropped; resume lets
 * later ones through again.
 */
public abstract class UiHandler extends Handler {

    private volatile boolean paused;

    public UiHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (!paused) {
            super.dispatchMessage(msg);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        processMessage(msg);
    }

    public abstract void processMessage(Message msg);

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
