/*
 * Runs a named publish/subscribe event bus in which posted events are wrapped in pooled
 * activators, described by a key, and handed to a poster together with a thread mode. Engines are
 * cached by name in a static map, and "getDefault" lazily creates one shared instance. Registering
 * a handler wraps it in a responder through the handler manager and adds that responder to this
 * engine's register. The responder later matches the activator's description key and reacts to it.
 * The activator pool is static, so every engine shares it.
 */
package com.mm.android.eventengine;

import com.mm.android.eventengine.activator.DefaultEventActivatorPool;
import com.mm.android.eventengine.activator.IEventActivator;
import com.mm.android.eventengine.activator.IEventActivatorPool;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.handler.CustomHandlerEventDescriptionCreator;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.eventengine.handler.HandlerEventResponderManager;
import com.mm.android.eventengine.handler.ICustomEventHandler;
import com.mm.android.eventengine.handler.NormalHandlerEventDescriptionCreator;
import com.mm.android.eventengine.post.EventActivatorPosterFactory;
import com.mm.android.eventengine.post.IEventActivatorPoster;
import com.mm.android.eventengine.response.EventResponderRegisterFactory;
import com.mm.android.eventengine.response.IEventResponder;
import com.mm.android.eventengine.response.IEventResponderRegister;

import java.util.HashMap;
import java.util.Map;

public class EventEngine {
	/**
	 * Cache key under which "getDefault" stores its instance.
	 */
	private static final String DEFAULT_NAME = "DEFAULT_EVENT_ENGINE";
	private static volatile EventEngine defaultInstance = null;
	/**
	 * Name-to-engine cache; every read and write is guarded by locking the map itself.
	 */
	private static final Map<String, EventEngine> eventEngineCache = new HashMap<String, EventEngine>();
	/**
	 * Static, so activators recycled by one engine can be reused by another, and any engine's
	 * "clear" empties it for all.
	 */
	private static final IEventActivatorPool eventActivatorPool = new DefaultEventActivatorPool();
	private final IEventActivatorPoster eventActivatorPoster = EventActivatorPosterFactory.createEventActivatorPoster();
	private final IEventResponderRegister eventResponderRegister = EventResponderRegisterFactory.createEventResponderRegister();
	private final HandlerEventResponderManager handlerEventResponderManager = new HandlerEventResponderManager();

	public static EventEngine createEventEngine(String name) {
		return getEventEngine(name);
	}

	/**
	 * Double-checked lazy creation; "volatile" on the field keeps a thread from seeing a
	 * half-built instance. The cache entry is written only on a path that took the class lock.
	 */
	public static EventEngine getDefault() {
		if (defaultInstance == null) {
			synchronized (EventEngine.class) {
				if (defaultInstance == null) {
					defaultInstance = new EventEngine();
				}
				synchronized (eventEngineCache) {
					eventEngineCache.put(DEFAULT_NAME, defaultInstance);
				}
			}
		}

		return defaultInstance;
	}

	/**
	 * Returns the existing engine for a name or creates and caches a new one, so two calls with
	 * the same name get the same object.
	 */
	public static EventEngine getEventEngine(String name) {
		synchronized (eventEngineCache) {
			EventEngine eventEngine = null;
			if (eventEngineCache.containsKey(name)) {
				eventEngine = eventEngineCache.get(name);
			} else {
				eventEngine = new EventEngine();
				eventEngineCache.put(name, eventEngine);
			}

			return eventEngine;
		}
	}

	private void post(IEventActivator eventActivator, ThreadMode mode) {
		eventActivatorPoster.post(eventActivator, mode);
	}

	/**
	 * Empties this engine's poster and register and also the shared activator pool.
	 */
	public void clear() {
		eventActivatorPoster.clear();
		eventResponderRegister.clear();
		eventActivatorPool.clear();
	}

	/**
	 * Fills a pooled activator and posts it. Plain "Event" instances get the one shared normal
	 * description. Any other "IEvent" gets a description built from the event itself, which
	 * determines which responders match.
	 */
	public void post(ThreadMode threadMode, IEvent event) {
		IEventActivator eventActivator = eventActivatorPool.obtain();
		eventActivator.setEvent(event);
		eventActivator.setEventResponderRegister(eventResponderRegister);
		eventActivator.setEventActivatorPool(eventActivatorPool);
		if (event instanceof Event) {
			eventActivator.setEventDescription(new NormalHandlerEventDescriptionCreator().creatEventDescription());
		} else {
			eventActivator.setEventDescription(new CustomHandlerEventDescriptionCreator(event).creatEventDescription());
		}

		eventActivator.setTheadMode(threadMode);
		this.post(eventActivator, threadMode);
	}

	/**
	 * Defaults to "MainThread" delivery.
	 */
	public void post(IEvent event) {
		this.post(ThreadMode.MainThread, event);
	}

	/**
	 * A registration failure is only printed, never rethrown, so the caller cannot detect it.
	 */
	public void register(EventHandler eventHandler) {
		IEventResponder eventResponder = handlerEventResponderManager.createNormalHandlerEventResponder(eventHandler);
		try {
			eventResponderRegister.register(eventResponder);
		} catch (EventEngineException e) {
			e.printStackTrace();
		}
	}

	public void register(Class<?> clazz, ICustomEventHandler<? extends IEvent> eventHandler) {
		IEventResponder eventResponder = handlerEventResponderManager.createCustomHandlerEventResponder(eventHandler, clazz);
		try {
			eventResponderRegister.register(eventResponder);
		} catch (EventEngineException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the handler was never registered, the manager returns null and that null is passed on to
	 * the register.
	 */
	public void unregister(EventHandler eventHandler) {
		IEventResponder eventResponder = handlerEventResponderManager.removeNormalHandlerEventResponder(eventHandler);
		try {
			eventResponderRegister.unregister(eventResponder);
		} catch (EventEngineException e) {
			e.printStackTrace();
		}
	}

	public void unregister(ICustomEventHandler<? extends IEvent> eventHandler) {
		IEventResponder eventResponder = handlerEventResponderManager.removeCustomHandlerEventResponder(eventHandler);
		try {
			eventResponderRegister.unregister(eventResponder);
		} catch (EventEngineException e) {
			e.printStackTrace();
		}
	}

}
