/*
 * Each enqueue adds the activator at the tail and submits this runnable once. The executor's one
 * thread runs submissions in turn, and each run polls a single activator from the head, which
 * keeps them in order.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs activators one after another on a single background thread, in posting order.
 */
class SingleThreadQueue extends AbstractEventActivatorQueue implements Runnable
{
	private final ExecutorService executorService = Executors.newSingleThreadExecutor();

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
			// A rejected submission, as after executor shutdown, surfaces as EventEngineException.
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
