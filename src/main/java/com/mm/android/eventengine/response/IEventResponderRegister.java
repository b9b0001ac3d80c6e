/*
 * Keeps responders added by register and dropped by unregister; activeEvent, reached through an
 * activator's active(), passes events on to them.
 */
package com.mm.android.eventengine.response;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

public interface IEventResponderRegister {
	void activeEvent(IEventActivator event) throws EventEngineException;

	void clear();

	void register(IEventResponder eventResponder) throws EventEngineException;

	void unregister(IEventResponder eventResponder) throws EventEngineException;
}
