package com.mm.android.mobilecommon.task;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * A provider's running work: tasks run on its own background pool, and Rx subscriptions are kept
 * until clear() cancels the tasks and unsubscribes them all.
 */
public class TaskManager {
    private final TaskExecutor executor = new TaskExecutor();
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public void addTask(Runnable task) {
        executor.execute(task);
    }

    public synchronized void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /** Cancels the unfinished tasks and unsubscribes every subscription; new work is still accepted. */
    public synchronized void clear() {
        executor.cancelAll();
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
    }
}
