package com.android.business.task;

import com.android.business.async.ThreadPool;

/**
 * Runs a piece of work off the caller's thread, on the business layer's shared pool.
 */
public class TaskRunner {
    private TaskRunner() {
    }

    public static void execute(Runnable task) {
        ThreadPool.submit(task);
    }
}
