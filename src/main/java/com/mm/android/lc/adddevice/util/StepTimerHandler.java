package com.mm.android.lc.adddevice.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler of an add step's countdown and retries. While paused, messages and posted
 * runnables that come due are dropped; resume lets later ones through again.
 */
public class StepTimerHandler extends Handler {

    private volatile boolean paused;

    public StepTimerHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (!paused) {
            super.dispatchMessage(msg);
        }
    }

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
