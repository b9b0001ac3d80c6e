/*
 * Holds the event id of an event; the no-argument constructor leaves it null, and toString then
 * prints null.
 */
package com.lorreno.videoview;

public class BaseEvent implements Event2 {
	private EventType2 eventId;

	BaseEvent() {
	}

	BaseEvent(EventType2 eventId) {
		this.eventId = eventId;
	}

	public void setEventId(EventType2 eventID) {
		this.eventId = eventID;
	}

	@Override
	public EventType2 getEventId() {
		return eventId;
	}

	@Override
	public String toString() {
		return "<EventID> : " + eventId;
	}
}
