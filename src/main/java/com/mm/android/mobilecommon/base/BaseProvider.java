package com.mm.android.mobilecommon.base;

import android.content.Context;

import com.mm.android.mobilecommon.task.TaskExecutor;
import com.mm.android.mobilecommon.task.TaskManager;

/**
 * Base of the module providers: keeps the context that ARouter hands to init(Context), and runs the
 * provider's background work (taskManager for tasks and Rx subscriptions, taskExecutor for plain
 * runnables); release() cancels all of it.
 */
public abstract class BaseProvider {

    protected Context context;
    protected final TaskManager taskManager = new TaskManager();
    protected final TaskExecutor taskExecutor = new TaskExecutor();

    public void init(Context context) {
        this.context = context;
    }

    public void release() {
        taskManager.clear();
        taskExecutor.cancelAll();
    }
}
