/*
 * Executes one task's lifecycle when subscribed, framed by onStart and onCompleted on the
 * subscriber, without emitting items.
 */
package com.lorreno.task.core;

import rx.Observable;
import rx.Subscriber;

public class TaskOnSubscribe implements Observable.OnSubscribe {
    private Task task;

    public TaskOnSubscribe(Task task) {
        this.task = task;
    }

    public void subscribeTask(Subscriber<? super Task> subscriber) {
        subscriber.onStart();
        try {
            // Cancellation is checked before prepare and again after doWork, so a flag set during
            // doWork leads to onCancelled instead of onFinish.
            if (task.isCancelled()) {
                task.onCancelled();
            } else {
                task.onPrepare();
                task.doWork();
                if (task.isCancelled()) {
                    task.onCancelled();
                } else {
                    task.onFinish();
                }
            }
        } catch (Exception e) {
            // Only Exception is caught; an Error escapes and skips onCompleted.
            task.onError(e);
        }
        subscriber.onCompleted();
    }

    @Override
    public void call(Object o) {
        subscribeTask((Subscriber) o);
    }
}
