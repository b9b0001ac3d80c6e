/*
 * Adapts a typed custom handler to the responder interface. It matches activators whose
 * description key equals the registered class's name, then passes the event and thread mode to the
 * handler.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;
import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.response.IEventResponder;

class CustomHandlerEventResponder<T extends IEvent> implements IEventResponder {
	private Class<?> eventClass;
	private ICustomEventHandler<T> eventHandler;
	private String key;
	
	public CustomHandlerEventResponder(ICustomEventHandler<T> eventHandler,Class<?> eventClass) {
		this.eventHandler = eventHandler;
		this.eventClass = eventClass;
	}
	
	/**
	 * Lazily uses the registered class's fully qualified name as the key, e.g. a class "a.b.Foo"
	 * gives "a.b.Foo".
	 */
	private String getKey(){
		if (key == null || key.equals("")) {
			key = eventClass.getName();
		}
		
		return key;
	}
	
	public ICustomEventHandler<T> getCustomEventHandler(){
		return this.eventHandler;
	}
	
	@Override
	public boolean match(IEventActivator eventActivator) {
		return eventActivator.getEventDescription().getKey().equals(this.getKey());
	}

	/**
	 * The cast to T is unchecked, so agreement between the registered class and the handler's type
	 * is not verified here. Exceptions from the handler propagate to the caller unchanged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void reponse(IEventActivator eventActivator) throws EventEngineException {
		ICustomEventHandler<T> customEventHandler = this.eventHandler;
		customEventHandler.handleEvent((T)eventActivator.getEvent(), eventActivator.getThreadMode());
	}

}
