package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler for replies of background tasks (what 1: result in obj; what 2: error, code in arg1).
 * Subclasses override one of the reply hooks; each hook by default hands the message on to the
 * next, in the order handleBusiness, handleBusinessMessage, handleResultMessage, handleResult,
 * onResult, onMessage, onHandleMessage, and an error reply (what 2) finally reaches handleError.
 * After cancel() no reply is delivered. Replies are handled on the main thread, wherever the
 * handler is made.
 */
public abstract class BaseHandler extends Handler {
    public static final int MSG_RESULT = 1;
    public static final int MSG_ERROR = 2;

    private volatile boolean canceled;

    public BaseHandler() {
        super(Looper.getMainLooper());
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void handleMessage(Message msg) {
        if (canceled) {
            return;
        }
        handleBusiness(msg);
    }

    public void handleBusiness(Message msg) {
        handleBusinessMessage(msg);
    }

    public void handleBusinessMessage(Message msg) {
        handleResultMessage(msg);
    }

    public void handleResultMessage(Message msg) {
        handleResult(msg);
    }

    public void handleResult(Message msg) {
        onResult(msg);
    }

    public void onResult(Message msg) {
        onMessage(msg);
    }

    public void onMessage(Message msg) {
        onHandleMessage(msg);
    }

    public void onHandleMessage(Message msg) {
        if (msg.what == MSG_ERROR) {
            handleError(msg);
        }
    }

    public void handleError(Message msg) {
    }
}
