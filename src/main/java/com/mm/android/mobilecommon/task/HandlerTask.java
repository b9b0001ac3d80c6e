package com.mm.android.mobilecommon.task;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.CommonException;

/**
 * Background work whose failure is reported to a handler: a CommonException thrown by the work
 * is sent as what 2 with the code in arg1, the sub-code in arg2 and the exception in obj (the
 * screens cast it to CommonException for its error text). Subclasses put the work in
 * runTask, doTask, execute or doWork (runTask calls doTask, doTask calls execute and execute calls doWork by default) and post
 * their own result.
 */
public abstract class HandlerTask implements Runnable {
    protected final Handler handler;

    public HandlerTask(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void run() {
        try {
            runTask();
        } catch (CommonException e) {
            if (handler != null) {
                handler.obtainMessage(2, e.code, e.subCode, e).sendToTarget();
            }
        }
    }

    public void runTask() throws CommonException {
        doTask();
    }

    public void doTask() throws CommonException {
        execute();
    }

    public void execute() throws CommonException {
        doWork();
    }

    public void doWork() throws CommonException {
    }
}
