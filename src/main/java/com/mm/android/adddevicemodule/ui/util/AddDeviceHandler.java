package com.mm.android.adddevicemodule.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Main-thread handler of an add-device step: every message, whichever thread sent it, reaches
 * processMessage on the UI thread. It also serves as the step's timer: it counts as running while
 * delayed work (ticks, timeouts) has been scheduled on it, until pauseTimer or stopTimer drops
 * that work.
 */
public abstract class AddDeviceHandler extends Handler {

    private volatile boolean running;

    public AddDeviceHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (uptimeMillis > SystemClock.uptimeMillis()) {
            running = true;
        }
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        processMessage(msg);
    }

    protected abstract void processMessage(Message msg);

    public boolean isRunning() {
        return running;
    }

    /** Drops every pending tick, timeout and message; later scheduling starts the timer again. */
    public void pauseTimer() {
        running = false;
        removeCallbacksAndMessages(null);
    }

    public void stopTimer() {
        pauseTimer();
    }
}
