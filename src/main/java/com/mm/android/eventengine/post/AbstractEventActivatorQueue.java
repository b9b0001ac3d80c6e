/*
 * Keeps activators in a first-in, first-out linked list that subclasses fill through addLast and
 * drain through poll. Each subclass decides in enqueue how an activator is handed on. Every access
 * locks on the list itself, so producer and consumer threads can share one queue.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

import java.util.LinkedList;

abstract class AbstractEventActivatorQueue
{
	private final LinkedList<IEventActivator> eventActivatorQueue = new LinkedList<>();

	protected void addLast(IEventActivator eventActivator)
	{
		synchronized (eventActivatorQueue)
		{
			eventActivatorQueue.addLast(eventActivator);
		}
	}
	
	public abstract void enqueue(IEventActivator eventActivator) throws EventEngineException;
	
	protected IEventActivator poll()
	{
		synchronized (eventActivatorQueue)
		{
			// Returns null rather than throwing on an empty queue, so a consumer can keep polling
			// until it gets null.
			return eventActivatorQueue.isEmpty() ? null : eventActivatorQueue.removeFirst();
		}
	}
	
	public void clear()
	{
		synchronized (eventActivatorQueue)
		{
			eventActivatorQueue.clear();
		}
	}
}
