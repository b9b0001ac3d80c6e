/*
 * Before each test, wires Controller to a new root EventDispatcher and adds a GlobalDispatcher
 * holding one IoHandler for ACTION. Requests go out through a ValidCodeController whose observer
 * records each outcome and the thread it arrived on. The handler records its own thread and reads
 * the name from the request's first parameter: it sets the result, or throws when the name is
 * missing. settle waits for delivery, so the tests can check the thread split and that a failure
 * reaches the observer once, as the exception.
 */
package com.lorreno.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.dispatch.IoHandler;
import com.lorreno.controller.request.RequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * What the login, register and password screens rely on: a request built with RequestBuilder and
 * sent through ValidCodeController reaches the handler registered for its action (off the main
 * thread), and its outcome reaches the screen's observer on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerRequestTest {

    /**
     * The handler accepts only actions with exactly this name.
     */
    private static final String ACTION = "test.action.GREET";

    /**
     * volatile, because the handler writes it on the I/O thread and the test thread reads it
     * afterwards.
     */
    private volatile Thread handledOn;
    /**
     * Each outcome is either the request Action or the exception its handler threw; deliveredOn
     * holds the matching threads, index by index.
     */
    private final List<Object> outcomes = new ArrayList<Object>();
    private final List<Thread> deliveredOn = new ArrayList<Thread>();

    @Before
    public void installController() {
        // Controller gets its root dispatcher through this holder, and a new root is built for
        // every test.
        ProviderHolder holder = new ProviderHolder();
        final EventDispatcher root = new EventDispatcher();
        holder.setProvider(new DispatcherProvider() {
            @Override
            public EventDispatcher getDispatcher() {
                return root;
            }
        });
        Controller.init(holder);
        GlobalDispatcher screens = new GlobalDispatcher();
        screens.addHandler(new IoHandler() {
            @Override
            public boolean canHandle(Action action) {
                return ACTION.equals(action.getAction());
            }

            @Override
            public boolean handle(Action action) {
                handledOn = Thread.currentThread();
                // Parameter 0 is a Map even when the request was built without put, so a missing
                // name reaches the throw below, not a cast or null failure.
                String name = (String) ((Map<?, ?>) action.getParam(0)).get("name");
                if (name == null) {
                    throw new IllegalArgumentException("no name");
                }
                // The result is set on the Action itself, and the observer later receives that
                // same object.
                action.setResult("hello " + name);
                return true;
            }
        });
        Controller.addChild(screens);
    }

    private ValidCodeController sender() {
        ValidCodeController sender = new ValidCodeController();
        sender.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object outcome) {
                outcomes.add(outcome);
                deliveredOn.add(Thread.currentThread());
            }
        });
        return sender;
    }

    /** Lets the I/O thread finish and the main looper deliver what it posted. */
    private void settle() throws InterruptedException {
        // Waits up to five seconds for the first outcome, idling the main looper so that what the
        // I/O thread posted is delivered.
        long end = System.currentTimeMillis() + 5000;
        while (outcomes.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After the first outcome, a short pause and one more idle let a second, unwanted delivery
        // arrive, so that the one-outcome assertions can catch it.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRequestReachesItsHandlerOffTheMainThreadAndItsResultTheObserverOnIt() throws Exception {
        Action request = new RequestBuilder().setAction(ACTION).put("name", "Demo").build();
        sender().sendRequest(request);
        settle();

        assertNotSame(Looper.getMainLooper().getThread(), handledOn);
        assertEquals(1, outcomes.size());
        assertSame(request, outcomes.get(0));
        assertEquals("hello Demo", request.getResult());
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get(0));
    }

    @Test
    public void aHandlerThatFailsReachesTheObserverOnceAsItsException() throws Exception {
        sender().sendRequest(new RequestBuilder().setAction(ACTION).build());
        settle();

        assertEquals(outcomes.toString(), 1, outcomes.size());
        // The outcome is the handler's exception itself, not the request.
        assertTrue(outcomes.get(0) instanceof IllegalArgumentException);
    }
}
