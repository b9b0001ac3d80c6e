/*
 * Wraps one process-wide cached thread pool. submit hands a Callable to the pool and returns its
 * Future, and threads are created on demand and reused when idle.
 */
package com.lorreno.lcsdk.rest;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's shared pool for REST and P2P lookups: a cached pool of daemon threads.
 */
public class CustomExecutor {

    private static final CustomExecutor INSTANCE = new CustomExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        // Atomic because the pool may create threads from several threads at once, which keeps the
        // names unique: lcsdk-rest-1, lcsdk-rest-2 and so on.
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "lcsdk-rest-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive, so pending lookups do not hold the process
            // open.
            t.setDaemon(true);
            return t;
        }
    });

    private CustomExecutor() {
    }

    public static CustomExecutor getInstance() {
        return INSTANCE;
    }

    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }
}
