package com.mm.android.mobilecommon.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs a caller's tasks on its own background thread pool and can cancel them together.
 */
public class TaskExecutor {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Future<?>> futures = new ArrayList<>();

    public synchronized void execute(Runnable task) {
        if (executor.isShutdown()) {
            return;
        }
        Iterator<Future<?>> it = futures.iterator();
        while (it.hasNext()) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        futures.add(executor.submit(task));
    }

    /** Cancels every task not yet finished; running ones are interrupted. */
    public synchronized void cancelAll() {
        for (Future<?> future : futures) {
            future.cancel(true);
        }
        futures.clear();
    }

    public void cancel() {
        cancelAll();
    }

    /** Cancels all tasks and accepts no new ones. */
    public synchronized void shutdown() {
        cancelAll();
        executor.shutdownNow();
    }
}
