/*
 * Contract for running a task on the scheduler chosen by ThreadMode.
 */
package com.lorreno.task.core;

public interface TaskExecutor {
    public void submit(Task task, ThreadMode threadMode);
}
