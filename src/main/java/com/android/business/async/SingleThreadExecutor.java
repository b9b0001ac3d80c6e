/*
 * Runs submitted tasks one at a time, in submission order, on one lazily created thread at Android
 * background priority. The returned Future lets callers wait on or cancel a task.
 */
package com.android.business.async;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * 单线程任务执行器
 */
public class SingleThreadExecutor {
	private volatile static ExecutorService executor;

	public static Future<?> submit(Runnable r) {
		if (executor == null) {
			synchronized (ExecutorService.class) {
				if (executor == null) {
					executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory());
				}
			}
		}
		return executor.submit(r);
	}

	static class PriorityRunnable implements Runnable {
		Runnable task;

		public PriorityRunnable(Runnable task) {
			this.task = task;
		}

		@Override
		public void run() {
			// Runs once when the worker thread starts, so every task on that thread runs at
			// background priority.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			task.run();
		}
	}

	static class PriorityThreadFactory implements ThreadFactory {

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(new PriorityRunnable(r));
		}
	}
}
