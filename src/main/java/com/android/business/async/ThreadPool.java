/*
 * Runs submitted tasks concurrently on a lazily created fixed pool sized at twice the processor
 * count, for example 8 threads on a 4-core device, each at Android background priority.
 */
package com.android.business.async;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {
    private volatile static ExecutorService executor;

    public static Future<?> submit(Runnable r) {
        if (executor == null) {
            // Same lock object as SingleThreadExecutor, so first-time creation in the two classes
            // is serialized against each other.
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2, new PriorityPoolThreadFactory());
                }
            }
        }
        return executor.submit(r);
    }

    static class PriorityPoolRunnable implements Runnable {
        Runnable task;

        public PriorityPoolRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Set once per worker thread before it starts taking tasks, not once per task.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            task.run();
        }
    }

    static class PriorityPoolThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(new PriorityPoolRunnable(r));
        }
    }
}
