package com.mm.android.lc.model.lechat.ui;

import android.os.Handler;
import android.os.Looper;

import com.android.dahua.dhmeeting.dhphone.DHCall;
import com.android.dahua.dhmeeting.dhphone.DHConnection;

/**
 * Counts the talk time of a call: while started it tells its listeners, once a second on the
 * main thread, the whole seconds since the call's first connection was connected.
 */
public class CallStateController {

    public interface CallTimeListener {
        void onElapsedTimeChanged(long seconds);
    }

    private final CallTimeListener[] listeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DHCall call;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long seconds = elapsedSeconds();
            for (CallTimeListener listener : listeners) {
                if (listener != null) {
                    listener.onElapsedTimeChanged(seconds);
                }
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public CallStateController(CallTimeListener[] listeners) {
        this.listeners = listeners;
    }

    public void setCall(DHCall call) {
        this.call = call;
    }

    /** Stops counting; start begins again from the call's connect time. */
    public void reset() {
        stop();
    }

    public void start() {
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private long elapsedSeconds() {
        DHConnection connection = call == null ? null : call.getEarliestConnection();
        if (connection == null || connection.getConnectTime() <= 0) {
            return 0;
        }
        return Math.max(0, (System.currentTimeMillis() - connection.getConnectTime()) / 1000);
    }
}
