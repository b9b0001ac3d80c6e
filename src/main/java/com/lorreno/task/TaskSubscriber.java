/*
 * Subscriber paired with each submitted task; its completion and error callbacks have empty
 * bodies, and onNext casts an emitted item to Task and passes it to runTask.
 */
package com.lorreno.task;

import com.lorreno.task.core.Task;

import rx.Subscriber;

public class TaskSubscriber extends Subscriber {
    private Task task;

    public TaskSubscriber(Task task) {
        this.task = task;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(Object o) {
        runTask((Task) o);
    }

    public void runTask(Task task) {

    }
}
