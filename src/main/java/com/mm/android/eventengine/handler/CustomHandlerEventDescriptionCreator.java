package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.event.EventDescription;
import com.mm.android.eventengine.event.EventType;
import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.event.IEventDescription;
import com.mm.android.eventengine.event.IEventDescriptionCreator;

/**
 * The key is the event's fully qualified class name, the same key CustomHandlerEventResponder
 * builds from the class it was registered with.
 */
public class CustomHandlerEventDescriptionCreator implements IEventDescriptionCreator {
	private final IEvent event;

	public CustomHandlerEventDescriptionCreator(IEvent event) {
		this.event = event;
	}

	@Override
	public IEventDescription creatEventDescription() {
		Class<?> eventClass = event.getClass();
		return new EventDescription(eventClass.getName(), eventClass.getSimpleName(), eventClass, EventType.CustomHandlerEvent);
	}

}
