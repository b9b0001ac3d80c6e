/*
 * Supplies the single description shared by all plain "Event" posts. Its key is the "Event" class
 * name, which plain responders compare against.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.event.EventDescription;
import com.mm.android.eventengine.event.EventType;
import com.mm.android.eventengine.event.IEventDescription;
import com.mm.android.eventengine.event.IEventDescriptionCreator;

public class NormalHandlerEventDescriptionCreator implements IEventDescriptionCreator {
	/**
	 * Both fields are static, so every creator instance and every engine shares one key and one
	 * description.
	 */
	private static String key = null;
	private static IEventDescription eventDescription = null;

	/**
	 * Lazily computes and caches the "Event" class name. This is the key that normal responders
	 * match on.
	 */
	public static String createCommonEventKey() {
		if (key == null || key.equals("")) {
			key = Event.class.getName();
		}

		return key;
	}

	@Override
	public IEventDescription creatEventDescription() {
		// Built once on first use and returned to every later caller.
		if (eventDescription == null) {
			eventDescription = new EventDescription(createCommonEventKey(), "CommonEvent", Event.class,EventType.NormalHandlerEvent);
		}
		
		return eventDescription;
	}

}
