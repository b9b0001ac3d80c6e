/*
 * Forwards talk results from the SDK to a TalkResultCallback on the activity's UI thread, tagged
 * with the channel last passed to setChannel. The activity is held through a weak reference, so
 * the listener does not keep it alive. Once it is collected, results are dropped, and the ready
 * callback is ignored.
 */
package com.mm.android.playmodule.player;

import android.support.v4.app.FragmentActivity;

import com.lorreno.lcsdk.LCSDK_TalkerListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class TalkListener implements LCSDK_TalkerListener {
    private final Reference<FragmentActivity> activityRef;
    private int channel;
    private TalkResultCallback callback;

    public interface TalkResultCallback {
        void onTalkResult2(int channel, String msg, int result);
    }

    public TalkListener(FragmentActivity activity, TalkResultCallback listener) {
        activityRef = new WeakReference<>(activity);
        callback = listener;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public void onTalkPlayReady() {
        // ignore
    }

    @Override
    public void onTalkResult(final String msg, final int result) {
        if (activityRef != null) {
            FragmentActivity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onTalkResult2(channel, msg, result);
                    }
                });
            }
        }
    }
}
