/*
 * Takes Event posts on the UI thread, or off it with the thread mode.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.Event;

public interface IEventHandler {
	void handleEventOnUiThread(Event event);

	void handleEventOnBackgroundThread(Event event, ThreadMode theadMode);
}
