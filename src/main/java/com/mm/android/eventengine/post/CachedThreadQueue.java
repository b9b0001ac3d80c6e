/*
 * Each enqueue adds the activator at the tail and submits this runnable once; each run polls one
 * activator from the head and activates it. Several pool threads may therefore activate at the
 * same time and finish in any order.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs each activator on a thread of a growing pool, so several may run at once.
 */
class CachedThreadQueue extends AbstractEventActivatorQueue implements Runnable
{
	private final ExecutorService executorService = Executors.newCachedThreadPool();

	@Override
	public void enqueue(IEventActivator eventActivator) throws EventEngineException
	{
		addLast(eventActivator);
		try
		{
			executorService.execute(this);
		}
		catch (RejectedExecutionException e)
		{
			throw new EventEngineException(e);
		}
	}

	@Override
	public void run()
	{
		IEventActivator eventActivator = poll();
		if (eventActivator != null)
		{
			eventActivator.active();
		}
	}
}
