package com.android.business.thread;

import com.android.business.async.ThreadPool;

/**
 * The business layer's shared pool under the name the chat screens use.
 */
public class TaskPool {
    private static final TaskPool instance = new TaskPool();

    private TaskPool() {
    }

    public static TaskPool getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        ThreadPool.submit(task);
    }
}
