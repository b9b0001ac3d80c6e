package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.IEvent;

/**
 * Receives the events of the class it was registered for, on the thread the post asked for.
 */
public interface ICustomEventHandler<T extends IEvent> {
	void handleEvent(T event, ThreadMode threadMode);
}
