/*
 * Runs a RecordingTask through TaskRunner in ThreadMode.CurrentThread, so every callback has run
 * by the time execute returns, and their order can be read from the calls string. The three tests
 * pin the lifecycle: prepare, work, finish on success; prepare, work, then onError with the thrown
 * exception instead of onFinish; and only onCancelled when isCancelled is already true.
 */
package com.lorreno.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lorreno.task.core.BaseTask;
import com.lorreno.task.core.ThreadMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskRunnerTest {

    private static class RecordingTask extends BaseTask {
        /**
         * Each callback appends its word, so the string shows which callbacks ran and in what
         * order.
         */
        final StringBuilder calls = new StringBuilder();
        final boolean fail;
        /**
         * Set by the test before execute; isCancelled returns it.
         */
        boolean cancelled;

        RecordingTask(boolean fail) {
            this.fail = fail;
        }

        @Override
        public void onPrepare() {
            calls.append("prepare ");
        }

        @Override
        public void doWork() {
            calls.append("work ");
            if (fail) {
                // The exception's message reaches the record through onError, giving "error:no
                // network".
                throw new IllegalStateException("no network");
            }
        }

        @Override
        public void onFinish() {
            calls.append("finish");
        }

        @Override
        public void onError(Exception e) {
            calls.append("error:").append(e.getMessage());
        }

        @Override
        public void onCancelled() {
            calls.append("cancelled");
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    @Test
    public void currentThreadRunsTheLifecycleInOrder() {
        RecordingTask task = new RecordingTask(false);
        // CurrentThread makes execute synchronous, so the string is complete when it returns.
        TaskRunner.getInstance().execute(task, ThreadMode.CurrentThread);
        assertEquals("prepare work finish", task.calls.toString());
    }

    @Test
    public void failingWorkGoesToOnErrorAndNotOnFinish() {
        RecordingTask task = new RecordingTask(true);
        TaskRunner.getInstance().execute(task, ThreadMode.CurrentThread);
        assertEquals("prepare work error:no network", task.calls.toString());
    }

    @Test
    public void aCancelledTaskDoesNoWork() {
        RecordingTask task = new RecordingTask(false);
        task.cancelled = true;
        TaskRunner.getInstance().execute(task, ThreadMode.CurrentThread);
        // Neither onPrepare nor doWork ran, so the cancel check comes before both.
        assertEquals("cancelled", task.calls.toString());
    }
}
