/*
 * Android "Handler" subclass that receives plain "Event" posts. Subclasses override the UI-thread
 * or background-thread method to react.
 */
package com.mm.android.eventengine.handler;

import android.os.Handler;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.response.IEventResponder;

public class EventHandler extends Handler implements IEventHandler{
	/**
	 * Not assigned anywhere in the shown code.
	 */
	private IEventResponder eventResponder;
	
	/**
	 * Empty default so a subclass only needs to override the thread mode it cares about.
	 */
	@Override
	public void handleEventOnUiThread(Event event) {
		
	}

	@Override
	public void handleEventOnBackgroundThread(Event event, ThreadMode theadMode) {
		
	}
	
	public IEventResponder getEventResponder(){
		return this.eventResponder;
	}

	public void setEventResponder(IEventResponder eventResponder) {
		this.eventResponder = eventResponder;
	}
	
}
