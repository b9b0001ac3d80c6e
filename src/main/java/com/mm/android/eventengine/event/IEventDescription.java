/*
 * Identifies a posted event; custom events use the full class name as key.
 */
package com.mm.android.eventengine.event;

public interface IEventDescription {
	Class<?> getEventClass();

	String getEventName();

	EventType getEventType();

	String getKey();
}
