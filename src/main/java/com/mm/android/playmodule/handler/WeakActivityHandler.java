/*
 * Handler base that holds its FragmentActivity only through a weak reference, so queued messages
 * do not keep the activity alive.
 */
package com.mm.android.playmodule.handler;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class WeakActivityHandler extends Handler {
    private WeakReference<FragmentActivity> activityRef;

    public WeakActivityHandler(FragmentActivity activity) {
        activityRef = new WeakReference<FragmentActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only dispatch while the activity is still alive
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            onMessage(msg);
            super.handleMessage(msg);
        }
    }

    /**
     * Receives each message before the base Handler.handleMessage, and only while the activity is
     * still reachable.
     */
    public abstract void onMessage(Message msg);
}
