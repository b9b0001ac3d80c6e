package com.mm.android.eventengine.event;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The common event that every registered EventHandler receives. It is identified by an event id
 * (usually an R.id value) and carries a poster id, an object, two int arguments and keyed values.
 * Instances come from obtain() and go back to a small pool through recycle(), which the engine
 * calls once the event has been handed to all responders.
 */
public class Event implements IEvent {
	private static final int MAX_POOL_SIZE = 50;
	private static final Object sPoolSync = new Object();
	private static Event sPool;
	private static int sPoolSize = 0;

	private Event next;

	private int eventId;
	private String posterId;
	private Object object;
	private int arg1;
	private int arg2;
	private final Bundle data = new Bundle();
	private final Map<String, Object> objects = new HashMap<String, Object>();

	private Event() {
	}

	/**
	 * An event not taken from the pool; recycle() still returns it there after dispatch.
	 */
	public Event(int eventId) {
		this.eventId = eventId;
	}

	/**
	 * As Event(int), with the keyed values copied from the bundle.
	 */
	public Event(int eventId, Bundle values) {
		this(eventId);
		if (values != null) {
			data.putAll(values);
		}
	}

	public static Event obtain(int eventId) {
		Event event = null;
		synchronized (sPoolSync) {
			if (sPool != null) {
				event = sPool;
				sPool = event.next;
				event.next = null;
				sPoolSize--;
			}
		}
		if (event == null) {
			event = new Event();
		}
		event.eventId = eventId;
		return event;
	}

	/**
	 * Clears the event and returns it to the pool. The event must not be used afterwards.
	 */
	public void recycle() {
		eventId = 0;
		posterId = null;
		object = null;
		arg1 = 0;
		arg2 = 0;
		data.clear();
		objects.clear();
		synchronized (sPoolSync) {
			if (sPoolSize < MAX_POOL_SIZE) {
				next = sPool;
				sPool = this;
				sPoolSize++;
			}
		}
	}

	public int getEventId() {
		return eventId;
	}

	public String getPosterId() {
		return posterId;
	}

	public void setPosterId(String posterId) {
		this.posterId = posterId;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public int getArg1() {
		return arg1;
	}

	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}

	public int getArg2() {
		return arg2;
	}

	public void setArg2(int arg2) {
		this.arg2 = arg2;
	}

	public void addObject(String key, Object value) {
		objects.put(key, value);
	}

	public boolean containsKey(String key) {
		return data.containsKey(key);
	}

	public void putBoolean(String key, boolean value) {
		data.putBoolean(key, value);
	}

	public boolean getBoolean(String key) {
		return data.getBoolean(key);
	}

	public void putInt(String key, int value) {
		data.putInt(key, value);
	}

	public int getInt(String key) {
		return data.getInt(key);
	}

	public void putString(String key, String value) {
		data.putString(key, value);
	}

	public String getString(String key) {
		return data.getString(key);
	}

	public void putSerializable(String key, Serializable value) {
		data.putSerializable(key, value);
	}

	public Serializable getSerializable(String key) {
		return data.getSerializable(key);
	}
}
