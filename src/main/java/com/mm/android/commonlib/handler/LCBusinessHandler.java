package com.mm.android.commonlib.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;

/**
 * Hands the result of a business call to the UI thread: the call posts a Message to this handler
 * (created on the UI thread), and handleBusiness receives it there. After cancle() the result is
 * dropped, e.g. once the page that asked for it has closed.
 */
public abstract class LCBusinessHandler extends BaseHandler {

    public void cancle() {
        cancel();
    }

    @Override
    public abstract void handleBusiness(Message msg);
}
