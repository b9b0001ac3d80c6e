package com.mm.android.eventengine.post;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

/**
 * Runs the activator at once on the thread that posts it.
 */
class PostThreadQueue extends AbstractEventActivatorQueue
{
	@Override
	public void enqueue(IEventActivator eventActivator) throws EventEngineException
	{
		addLast(eventActivator);
		IEventActivator next = poll();
		if (next != null)
		{
			next.active();
		}
	}
}
