/*
 * Base for background jobs that report to an Android Handler. Creating a subclass instance stores
 * the handler and submits the job to the shared thread pool, and run then calls the subclass's
 * execute. Success messages are left to the subclass, and run only turns failures into message 2.
 */
package com.mm.android.lcbridgemodule;

import android.os.Handler;
import android.text.TextUtils;

import com.android.business.async.ThreadPool;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.Logger2;

public abstract class BusinessRunnable implements Runnable {

    /**
     * Held until the task ends, so results and errors reach a handler that nothing else holds.
     */
    private Handler handlerRef;

    // submits itself for execution as soon as it is created
    public BusinessRunnable(Handler handler) {
        this.handlerRef = handler;
        ThreadPool.submit(this);
    }
    
    public Handler getHandler() {
        return this.handlerRef;
    }
    
    public abstract void execute() throws CommonException;

    @Override
    public void run() {
        // A CommonException sends its code and subCode as arg1 and arg2, and attaches its message
        // as obj only when that message is non-empty. Any other Exception is logged and sent as
        // message 2 with 1 and 1, and Errors are not caught.
        try {
            execute();
        } catch (CommonException e) {
            Handler hander = getHandler();
            Logger2.log("BusinessRunnable", "hander == null ? " + (hander == null));
            if (hander != null) {
                if (!TextUtils.isEmpty(e.message)) {
                    hander.obtainMessage(2, e.code, e.subCode, e.message).sendToTarget();
                } else {
                    hander.obtainMessage(2, e.code, e.subCode).sendToTarget();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Handler hander = getHandler();
            if (hander != null) 
                hander.obtainMessage(2, 1, 1).sendToTarget();
        }
    }    
}
