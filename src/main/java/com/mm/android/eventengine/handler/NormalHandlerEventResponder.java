/*
 * Adapts an "EventHandler" to the responder interface. It matches every activator carrying the
 * common "Event" key and routes the event by thread mode.
 */
package com.mm.android.eventengine.handler;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.activator.IEventActivator;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.response.IEventResponder;

class NormalHandlerEventResponder implements IEventResponder {
	private EventHandler eventHandler;
	
	public NormalHandlerEventResponder(EventHandler eventHandler){
		this.eventHandler = eventHandler;
	}
	
	public EventHandler getEventHandler(){
		return this.eventHandler;
	}
	
	@Override
	public boolean match(IEventActivator eventActivator) {
		// Any activator described by the shared normal description matches, so each registered
		// "EventHandler" receives every plain "Event" posted to that engine.
		return eventActivator.getEventDescription().getKey().equals(NormalHandlerEventDescriptionCreator.createCommonEventKey());
	}

	@Override
	public void reponse(IEventActivator eventActivator) throws EventEngineException {
		try {
			// "MainThread" goes to the UI-thread method; every other mode goes to the background
			// method together with that mode.
			if (eventActivator.getThreadMode() == ThreadMode.MainThread) {
				this.eventHandler.handleEventOnUiThread((Event) eventActivator.getEvent());
			} else {
				this.eventHandler.handleEventOnBackgroundThread((Event) eventActivator.getEvent(), eventActivator.getThreadMode());
			}
		} catch (Exception e) {
			throw new EventEngineException("There is an error happened while EventHandle handle event!");
		}

	}

}
