/*
 * Checks that an engine delivers posted events to registered handlers, that a PostThread post
 * reaches the handler before post returns, that unregister stops delivery, and that one name
 * always gives one engine.
 */
package com.mm.android.eventengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventEngineTest {

    /**
     * Records each delivery as text: "ui:id:arg1" on the UI thread, "mode:id" otherwise.
     */
    private static class RecordingHandler extends EventHandler {
        final List<String> received = new ArrayList<String>();

        @Override
        public void handleEventOnUiThread(Event event) {
            received.add("ui:" + event.getEventId() + ":" + event.getArg1());
        }

        @Override
        public void handleEventOnBackgroundThread(Event event, ThreadMode threadMode) {
            received.add(threadMode + ":" + event.getEventId());
        }
    }

    @Test
    public void aPostedEventReachesTheRegisteredHandlerOnTheUiThread() {
        // Each test uses its own name, because engines are shared by name and a handler left
        // registered would receive other tests' events.
        EventEngine engine = EventEngine.getEventEngine("test-ui");
        RecordingHandler handler = new RecordingHandler();
        engine.register(handler);

        Event event = Event.obtain(7);
        event.setArg1(3);
        engine.post(event);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[ui:7:3]", handler.received.toString());
    }

    @Test
    public void postThreadDeliversAtOnceAndUnregisterStopsDelivery() {
        EventEngine engine = EventEngine.getEventEngine("test-post");
        RecordingHandler handler = new RecordingHandler();
        engine.register(handler);

        // No idle is done here, so the entry must already be there when post returns.
        engine.post(ThreadMode.PostThread, Event.obtain(8));
        assertEquals("[PostThread:8]", handler.received.toString());

        engine.unregister(handler);
        engine.post(ThreadMode.PostThread, Event.obtain(9));
        // Running the main looper lets any queued delivery happen; the size staying at 1 shows
        // event 9 never arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handler.received.size());
    }

    @Test
    public void oneNameIsOneEngine() {
        assertSame(EventEngine.getEventEngine("shared"), EventEngine.createEventEngine("shared"));
        assertTrue(EventEngine.getDefault() == EventEngine.getEventEngine("DEFAULT_EVENT_ENGINE"));
    }
}
