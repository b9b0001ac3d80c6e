package com.mm.android.eventengine.activator;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.event.IEvent;
import com.mm.android.eventengine.event.IEventDescription;
import com.mm.android.eventengine.response.IEventResponderRegister;

/**
 * One posted event on its way to the responders: active() hands it to the register.
 */
public interface IEventActivator {
	void active();

	IEvent getEvent();

	IEventDescription getEventDescription();

	ThreadMode getThreadMode();

	void setEvent(IEvent event);

	void setEventActivatorPool(IEventActivatorPool eventActivatorPool);

	void setEventDescription(IEventDescription eventDescription);

	void setEventResponderRegister(IEventResponderRegister eventResponderRegister);

	void setTheadMode(ThreadMode threadMode);
}
