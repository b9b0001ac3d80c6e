/*
 * Remembers which responder was created for each handler, so that "unregister" can hand the same
 * responder object back to the register. Plain and custom handlers use separate maps, each locked
 * on its own.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.response.IEventResponder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HandlerEventResponderManager {
	/**
	 * Values are weak references, so a responder not held strongly elsewhere can be collected. Its
	 * lookup then yields null.
	 */
	private final Map<IEventHandler, WeakReference<IEventResponder>> eventResondersOfEventHandler = new HashMap<IEventHandler, WeakReference<IEventResponder>>();
	private final Map<ICustomEventHandler<? extends IEvent>, WeakReference<IEventResponder>> eventResondersOfCustomEventHandler = new HashMap<ICustomEventHandler<? extends IEvent>, WeakReference<IEventResponder>>();
	
	/**
	 * The map key is the handler, so registering the same handler again replaces the earlier
	 * entry. Only the newest responder can then be found for removal.
	 */
	public <T extends IEvent> IEventResponder createCustomHandlerEventResponder(ICustomEventHandler<T> eventHandler,Class<?> clazz){
		IEventResponder eventResponder = new CustomHandlerEventResponder<T>(eventHandler,clazz);
		synchronized (eventResondersOfCustomEventHandler) {
			eventResondersOfCustomEventHandler.put(eventHandler, new WeakReference<IEventResponder>(eventResponder));
		}
		
		return eventResponder;
	}

	public IEventResponder createNormalHandlerEventResponder(EventHandler eventHandler) {
		IEventResponder eventResponder = new NormalHandlerEventResponder(eventHandler);
		synchronized (eventResondersOfEventHandler) {
			eventResondersOfEventHandler.put(eventHandler, new WeakReference<IEventResponder>(eventResponder));
		}
		
		return eventResponder;
	}
	
	/**
	 * Returns null when the handler is unknown or its responder has been collected. In both cases
	 * the entry is removed if present.
	 */
	public IEventResponder removeCustomHandlerEventResponder(ICustomEventHandler<? extends IEvent> eventHandler){
		IEventResponder eventResponder = null;
		synchronized (eventResondersOfCustomEventHandler) {
			if (eventResondersOfCustomEventHandler.containsKey(eventHandler)) {
				eventResponder = eventResondersOfCustomEventHandler.get(eventHandler).get();
				eventResondersOfCustomEventHandler.remove(eventHandler);
			}
		}

		return eventResponder;
	}

	/**
	 * Same lookup-and-remove as the custom variant, against the plain-handler map.
	 */
	public IEventResponder removeNormalHandlerEventResponder(EventHandler eventHandler) {
		IEventResponder eventResponder = null;
		synchronized (eventResondersOfEventHandler) {
			if (eventResondersOfEventHandler.containsKey(eventHandler)) {
				eventResponder = eventResondersOfEventHandler.get(eventHandler).get();
				eventResondersOfEventHandler.remove(eventHandler);
			}
		}

		return eventResponder;
	}
}
