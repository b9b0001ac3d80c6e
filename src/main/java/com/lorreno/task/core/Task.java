/*
 * Lifecycle a runner drives: prepare, work, then finish, cancelled or error.
 */
package com.lorreno.task.core;

public interface Task {
    public void onError(Exception e);

    public void doWork();

    public void onCancelled();

    public boolean isCancelled();

    public void onPrepare();

    public void onFinish();
}
