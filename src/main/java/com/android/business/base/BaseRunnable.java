/*
 * Runs one piece of background work on the shared ThreadPool and reports its failure to a
 * BaseHandler; success messages are sent by doBusiness itself.
 */
package com.android.business.base;

import android.text.TextUtils;

import com.android.business.exception.BusinessException;

public abstract class BaseRunnable implements Runnable {
    /**
     * Held until the task ends, so the result reaches a handler that nothing else holds. A closed
     * page drops it with cancle().
     */
    private BaseHandler mHandler;

    public BaseRunnable(BaseHandler handler) {
        this.mHandler = handler;
        // Creating a subclass instance is enough to start the work; there is no separate start
        // call.
        ThreadPool.submit(this);
    }

    @Override
    public void run() {
        try {
            doBusiness();
        }
        catch (BusinessException e) {
            BaseHandler handler = getHander();
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                }
                else {
                    handler.obtainMessage(2, e.errorCode, e.expandCode).sendToTarget();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            BaseHandler handler = getHander();
            if (handler != null) {
                // Any other exception is reported as what 2 with arg1 1 and arg2 1.
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }

    public BaseHandler getHander() {
        return mHandler;
    }

    public abstract void doBusiness() throws BusinessException;
}
