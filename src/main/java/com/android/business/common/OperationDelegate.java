package com.android.business.common;

import android.os.Message;

import com.android.business.async.ResultCallback;

/**
 * Handler of a business call's result in two parts: onSuccess gets obj of a what-1 message,
 * onFailure every other message (what 2 carries the error code in arg1) with its obj.
 */
public abstract class OperationDelegate extends ResultCallback {

    @Override
    public void handleBusiness(Message msg) {
        if (msg.what == 1) {
            onSuccess(msg.obj);
        } else {
            onFailure(msg, msg.obj);
        }
    }

    public abstract void onSuccess(Object result);

    public abstract void onFailure(Message msg, Object throwableObj);
}
