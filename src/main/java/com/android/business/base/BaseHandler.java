/*
 * Passes each message on this handler's thread to a business callback until cancle() is called,
 * after which every message is dropped. Messages with what 2 and arg1 3 or 2008 go to authError,
 * which does nothing unless overridden; all others go to handleBusiness.
 */
package com.android.business.base;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 业务层handler基类，屏蔽底层异常和后台关闭
 */
public abstract class BaseHandler extends Handler {
    /**
     * Atomic so a cancel from any thread is seen by the handler thread.
     */
    private AtomicBoolean isCancled = new AtomicBoolean(false);

    public void cancle() {
        isCancled.set(true);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (Boolean.FALSE.equals(isCancled.get())) {
            // error messages carrying an authentication failure code go to authError
            if (msg.what == 2
                    && (msg.arg1 == 3 || msg.arg1 == 2008)) {
                authError(msg);
            }
            else {
                handleBusiness(msg);
            }
        }
    }

    public void authError(Message msg) {

    }

    public abstract void handleBusiness(Message msg);

    public boolean isCanceled() {
        return isCancled.get();
    }

}
