package com.lorreno.controller.task;

import android.os.Handler;
import android.os.Looper;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.callback.ControllerCallback;
import com.lorreno.controller.callback.ControllerCallbackListener;
import com.lorreno.task.core.BaseTask;
import com.lorreno.task.core.ThreadMode;

/**
 * Runs actions off the main thread: run hands the action to execute on an IO thread, and the
 * listener then gets a ControllerCallback on the main thread (with the error if execute threw).
 * A presenter supplies execute, deciding by the action's code what to do.
 */
public abstract class TaskRunner {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ControllerCallbackListener listener;

    public void setListener(ControllerCallbackListener listener) {
        this.listener = listener;
    }

    /** Does the work of one action; called on an IO thread. */
    protected abstract void execute(Action action) throws Exception;

    public void run(final Action action) {
        com.lorreno.task.TaskRunner.getInstance().execute(new BaseTask() {
            @Override
            public void doWork() {
                Exception error = null;
                try {
                    execute(action);
                } catch (Exception e) {
                    error = e;
                }
                final ControllerCallback callback = new ControllerCallback(action, error);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ControllerCallbackListener l = listener;
                        if (l != null) {
                            l.onCallback(callback);
                        }
                    }
                });
            }
        }, ThreadMode.IO);
    }
}
