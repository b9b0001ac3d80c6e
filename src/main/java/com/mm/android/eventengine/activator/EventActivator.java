/*
 * Mutable carrier for one posting: the event, its description, the target register, the thread
 * mode and the pool to return to. "active" asks the register to dispatch the activator, then
 * releases its event and puts itself back in the pool for reuse.
 */
package com.mm.android.eventengine.activator;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.event.IEventDescription;
import com.mm.android.eventengine.response.IEventResponderRegister;

public class EventActivator implements IEventActivator {
	private IEvent event;
	private IEventDescription eventDescription;
	private IEventResponderRegister eventResponderRegister;
	private IEventActivatorPool eventActivatorPool;
	private ThreadMode threadMode;
	@Override
	public void active() {
		try {
			// Dispatch happens first, because the event and description must still be set while
			// responders match and handle it.
			eventResponderRegister.activeEvent(this);
			// Only "Event" instances are recycled here; other "IEvent" types are left to their
			// owners.
			if(getEvent() instanceof Event){
				((Event)getEvent()).recycle();
			}
			
			// Clears per-post data so a pooled activator does not hold the event. The register,
			// pool and thread mode stay set and are overwritten by the next "post".
			eventDescription = null;
			event = null;
			
			if(eventActivatorPool != null){
				eventActivatorPool.recycle(this);
			}
			
		} catch (EventEngineException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public IEvent getEvent() {
		return event;
	}

	@Override
	public IEventDescription getEventDescription() {
		return eventDescription;
	}

	@Override
	public ThreadMode getThreadMode() {
		return threadMode;
	}
	
	@Override
	public void setEvent(IEvent event) {
		this.event = event;
	}

	@Override
	public void setEventActivatorPool(IEventActivatorPool eventActivatorPool) {
		this.eventActivatorPool = eventActivatorPool;
	}

	@Override
	public void setEventDescription(IEventDescription eventDescription) {
		this.eventDescription = eventDescription;
	}

	@Override
	public void setEventResponderRegister(IEventResponderRegister eventResponderRegister) {
		this.eventResponderRegister = eventResponderRegister;
	}

	@Override
	public void setTheadMode(ThreadMode threadMode) {
		this.threadMode = threadMode;
	}
}
