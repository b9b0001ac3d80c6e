/*
 * Sends each activator to one of four queues, picked by its ThreadMode, and clears all four
 * together. The constructor creates the queues once, and they last as long as the poster.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.activator.IEventActivator;

class EventActivatorPoster implements IEventActivatorPoster
{
	private final MainThreadQueue mainThreadQueue;
	private final CachedThreadQueue cachedThreadQueue;
	private final SingleThreadQueue singleThreadQueue;
	private final PostThreadQueue postThreadQueue;
	
	public EventActivatorPoster()
	{
		mainThreadQueue = new MainThreadQueue();
		cachedThreadQueue = new CachedThreadQueue();
		singleThreadQueue = new SingleThreadQueue();
		postThreadQueue = new PostThreadQueue();
	}

	@Override
	public void clear() {
		mainThreadQueue.clear();
		cachedThreadQueue.clear();
		singleThreadQueue.clear();
		postThreadQueue.clear();
	}

	@Override
	public void post(IEventActivator eventActivator, ThreadMode threadMode) 
	{
		try 
		{
			// A null threadMode makes this switch throw NullPointerException, which the catch
			// below handles like any other failure.
			switch (threadMode)
			{
				case MainThread:		mainThreadQueue.enqueue(eventActivator); 		break;
				case CachedThread: 		cachedThreadQueue.enqueue(eventActivator);		break;
				case SingleThread:		singleThreadQueue.enqueue(eventActivator);		break;
				case PostThread:		postThreadQueue.enqueue(eventActivator);		break;
				// Any other mode drops the activator without a message.
				default:																break;
			}
		}
		catch (Exception e)
		{
			// Exceptions from a queue's enqueue, or from a null mode, are printed and not
			// rethrown, so post never reports a failure to its caller.
			e.printStackTrace();
		}
	}

}
