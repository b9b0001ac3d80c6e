/*
 * Runs a task by wrapping it in an Observable whose subscribe step executes the task lifecycle on
 * a scheduler picked from the ThreadMode, with notifications observed on the Android main thread
 * and delivered to a fresh TaskSubscriber.
 */
package com.lorreno.task.core;

import com.lorreno.task.TaskSubscriber;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxTaskExecutor implements TaskExecutor {

    private Observable<Task> createObservable(Task task, Scheduler scheduler) {
        // subscribeOn decides where TaskOnSubscribe runs prepare, work and finish; observeOn only
        // moves the subscriber notifications to the main thread.
        return Observable.create(new TaskOnSubscribe(task))
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void submit(Task task, ThreadMode threadMode) {
        Scheduler scheduler = null;
        // Each ThreadMode constant needs a case here, because a constant without one leaves
        // scheduler null. A null threadMode throws NullPointerException.
        switch (threadMode) {
            case CurrentThread:
                scheduler = Schedulers.immediate();
                break;
            case MainThread:
                scheduler = AndroidSchedulers.mainThread();
                break;
            case NewThread:
                scheduler = Schedulers.newThread();
                break;
            case Computation:
                scheduler = Schedulers.computation();
                break;
            case IO:
                scheduler = Schedulers.io();
                break;
        }

        // Subscribing here is what starts the task; the returned Subscription is not kept.
        createObservable(task, scheduler).subscribe(new TaskSubscriber(task));
    }
}
