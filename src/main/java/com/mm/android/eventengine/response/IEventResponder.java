/*
 * match tells whether this responder takes the activator's event; reponse then delivers it.
 */
package com.mm.android.eventengine.response;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

public interface IEventResponder {
	boolean match(IEventActivator eventActivator);

	void reponse(IEventActivator eventActivator) throws EventEngineException;
}
