/*
 * Lazily creates one cached thread pool that every submit shares; it adds threads on demand and
 * reuses idle ones. shutdown lets running work finish but clears the field, so the next submit
 * builds a fresh pool.
 */
package com.android.business.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池类，用于执行BaseRunnable。
 */
public class ThreadPool {

    private static ExecutorService cachedThreadPool;

    public static void shutdown() {
        if (null != cachedThreadPool && !cachedThreadPool.isShutdown()) {
            cachedThreadPool.shutdown();
        }
        cachedThreadPool = null;
    }

    public static Future<?> submit(Runnable runnable) {
        if (null == cachedThreadPool) {
            // The second null check inside the lock stops two racing callers from each creating a
            // pool.
            synchronized (ExecutorService.class) {
                if (null == cachedThreadPool) {
                    cachedThreadPool = Executors.newCachedThreadPool();
                }
            }
        }
        return cachedThreadPool.submit(runnable);
    }
}
