/*
 * Each enqueue adds the activator at the tail and sends one empty message to a main-looper
 * handler. Each message polls one activator, so activators run one at a time on the UI thread.
 */
package com.mm.android.eventengine.post;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

/**
 * Runs activators on the main looper, one message per enqueued activator, in FIFO order.
 */
class MainThreadQueue extends AbstractEventActivatorQueue
{
	private final Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			IEventActivator eventActivator = poll();
			if (eventActivator != null)
			{
				eventActivator.active();
			}
		}
	};

	@Override
	public void enqueue(IEventActivator eventActivator) throws EventEngineException
	{
		addLast(eventActivator);
		if (!handler.sendMessage(handler.obtainMessage()))
		{
			throw new EventEngineException("Could not send handler message");
		}
	}

	@Override
	public void clear()
	{
		super.clear();
		// Dropping the pending messages too keeps leftover messages from polling activators
		// enqueued after clear.
		handler.removeCallbacksAndMessages(null);
	}
}
