/*
 * Base task with empty lifecycle hooks, so subclasses supply doWork and override only the
 * callbacks they need; isCancelled reads an atomic flag that starts false.
 */
package com.lorreno.task.core;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseTask implements Task {
    private AtomicBoolean cancelled = new AtomicBoolean();

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public boolean isCancelled() {
        return cancelled.get();
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onFinish() {

    }
}
