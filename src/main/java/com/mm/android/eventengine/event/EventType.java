/*
 * Marks whether a description is for an Event or a custom IEvent class.
 */
package com.mm.android.eventengine.event;

public enum EventType {
	NormalHandlerEvent,
	CustomHandlerEvent
}
