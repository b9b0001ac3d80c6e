/*
 * Immutable value holding the key, name, class and type that describe a posted event.
 */
package com.mm.android.eventengine.event;

public class EventDescription implements IEventDescription {
	/**
	 * Responders decide whether they handle an activator by comparing this key for equality.
	 */
	private String key;
	private String eventName;
	private Class<?> eventClass;
	private EventType eventType;

	public EventDescription(String key,String eventName,Class<?> eventClass,EventType eventType){
		this.key = key;
		this.eventName = eventName;
		this.eventClass = eventClass;
		this.eventType = eventType;
	}
	
	@Override
	public Class<?> getEventClass() {
		return eventClass;
	}

	@Override
	public String getEventName() {
		return eventName;
	}

	@Override
	public EventType getEventType() {
		return eventType;
	}

	@Override
	public String getKey() {
		return key;
	}

}
