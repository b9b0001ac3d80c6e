/*
 * Lazily creates one shared runner that hands each task and thread mode to an RxTaskExecutor,
 * itself created on first use.
 */
package com.lorreno.task;

import com.lorreno.task.core.RxTaskExecutor;
import com.lorreno.task.core.Task;
import com.lorreno.task.core.TaskExecutor;
import com.lorreno.task.core.ThreadMode;

public class TaskRunner {

    private static TaskRunner instance;
    private TaskExecutor executor;

    public static TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    private TaskExecutor getExecutor() {
        // Created on the first execute call and reused for every later submission.
        if (executor == null) {
            executor = new RxTaskExecutor();
        }
        return executor;
    }

    public void execute(Task task, ThreadMode threadMode) {
        getExecutor().submit(task, threadMode);
    }
}
