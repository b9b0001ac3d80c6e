/*
 * Each report is wrapped in a ProgressModel and posted as a message to the anonymous
 * ProgressHandler built with this listener, whose start, progress and finish overrides each
 * forward to one UI callback. The started flag decides whether a START message goes out before the
 * UPDATE, and the done flag adds a FINISH after it.
 */
package com.mm.android.commonlib.okhttp.listener.impl;

import android.os.Message;

import com.mm.android.commonlib.okhttp.listener.ProgressListener;
import com.mm.android.commonlib.okhttp.listener.impl.handler.ProgressHandler;
import com.mm.android.commonlib.okhttp.listener.impl.model.ProgressModel;

/**
 * ProgressListener whose reports arrive on the UI thread: onUIStart once at the first report,
 * onUIProgress for every report, and onUIFinish once the transfer is complete.
 */
public abstract class UIProgressListener implements ProgressListener {
    /**
     * Set on the first report and never cleared, so onUIStart fires at most once for the life of
     * this listener, even across several transfers.
     */
    private boolean started;

    private final ProgressHandler handler = new ProgressHandler(this) {
        @Override
        public void start(UIProgressListener listener, long currentBytes, long contentLength, boolean done) {
            listener.onUIStart(currentBytes, contentLength, done);
        }

        @Override
        public void progress(UIProgressListener listener, long currentBytes, long contentLength, boolean done) {
            listener.onUIProgress(currentBytes, contentLength, done);
        }

        @Override
        public void finish(UIProgressListener listener, long currentBytes, long contentLength, boolean done) {
            listener.onUIFinish(currentBytes, contentLength, done);
        }
    };

    @Override
    public void onProgress(long currentBytes, long contentLength, boolean done) {
        ProgressModel model = new ProgressModel(currentBytes, contentLength, done);
        // The messages go to the same handler in START, UPDATE, FINISH order. A single report that
        // is both first and done posts all three, and a finished transfer still gets its final
        // onUIProgress before onUIFinish.
        if (!started) {
            started = true;
            send(ProgressHandler.START, model);
        }
        send(ProgressHandler.UPDATE, model);
        if (done) {
            send(ProgressHandler.FINISH, model);
        }
    }

    private void send(int what, ProgressModel model) {
        // The model rides in the message's obj field, and the what code picks which handler
        // override receives it.
        Message message = handler.obtainMessage(what, model);
        handler.sendMessage(message);
    }

    /**
     * The only callback a subclass must supply; onUIStart and onUIFinish default to doing nothing.
     */
    public abstract void onUIProgress(long currentBytes, long contentLength, boolean done);

    public void onUIStart(long currentBytes, long contentLength, boolean done) {
    }

    public void onUIFinish(long currentBytes, long contentLength, boolean done) {
    }
}
