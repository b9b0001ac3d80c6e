/*
 * Checks for three kinds of background work that a handler referenced only by its task still gets
 * the reply: each start method builds a task around a fresh handler and hands back only a
 * WeakReference, and replyAfterCollecting runs the garbage collector while the task is blocked on
 * the release latch, then opens the latch and pumps the main looper until the reply lands in
 * replies.
 */
package com.android.business.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.business.base.BaseRunnable;
import com.mm.android.lcbridgemodule.BusinessRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The screens hand each background call a handler that nothing else holds. Its reply must still
 * arrive when the collector runs while the call is under way, or the screen waits for ever.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundReplyTest {

    /**
     * Shared by all three tests: its single countDown lets the blocked doWork, doBusiness or
     * execute go on and send its message.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<Object> replies = new ArrayList<Object>();

    @Test
    public void aBackgroundTaskRepliesToAHandlerOnlyItHolds() throws Exception {
        assertEquals(Arrays.asList("task"), replyAfterCollecting(startBackgroundTask()));
    }

    @Test
    public void aBusinessRunnableRepliesToAHandlerOnlyItHolds() throws Exception {
        assertEquals(Arrays.asList("business"), replyAfterCollecting(startBaseRunnable()));
    }

    @Test
    public void aBridgeRunnableRepliesToAHandlerOnlyItHolds() throws Exception {
        assertEquals(Arrays.asList("bridge"), replyAfterCollecting(startBusinessRunnable()));
    }

    private WeakReference<Handler> startBackgroundTask() {
        ResultCallback handler = newHandler();
        new BackgroundTask(handler) {
            @Override
            public void doWork() {
                awaitRelease();
                getHandler().obtainMessage(1, "task").sendToTarget();
            }
        };
        // Only a weak reference leaves this method, so the anonymous task holds the handler's one
        // strong reference; the test counts on building the task being enough to run doWork, as
        // nothing here starts it.
        return new WeakReference<Handler>(handler);
    }

    private WeakReference<Handler> startBaseRunnable() {
        ResultCallback handler = newHandler();
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() {
                awaitRelease();
                getHander().obtainMessage(1, "business").sendToTarget();
            }
        };
        return new WeakReference<Handler>(handler);
    }

    private WeakReference<Handler> startBusinessRunnable() {
        ResultCallback handler = newHandler();
        new BusinessRunnable(handler) {
            @Override
            public void execute() {
                awaitRelease();
                getHandler().obtainMessage(1, "bridge").sendToTarget();
            }
        };
        return new WeakReference<Handler>(handler);
    }

    private ResultCallback newHandler() {
        return new ResultCallback() {
            @Override
            public void handleBusiness(Message msg) {
                replies.add(msg.obj);
            }
        };
    }

    private void awaitRelease() {
        try {
            release.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the worker still goes on to send its reply.
            Thread.currentThread().interrupt();
        }
    }

    /** Collects while the call waits, then lets it reply and returns its replies. */
    private List<Object> replyAfterCollecting(WeakReference<Handler> handler) throws Exception {
        // Up to five rounds of System.gc with 20 ms pauses, about 100 ms, stopping early once the
        // handler has been cleared.
        for (int i = 0; i < 5 && handler.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        release.countDown();
        // Polls up to 100 times every 20 ms, about two seconds, idling the main looper each time
        // so queued messages reach handleBusiness and its obj is added to replies.
        for (int i = 0; i < 100 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return replies;
    }
}
