package com.mm.android.eventengine.response;

import com.mm.android.eventengine.EventEngineException;
import com.mm.android.eventengine.activator.IEventActivator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Responders are held in registration order and dispatched in that order. A read lock guards
 * taking a copy of the list for dispatch and a write lock guards changes, so several events can
 * be delivered at once and responders may register or unregister while handling an event.
 */
class EventResponderRegister implements IEventResponderRegister
{
	final List<IEventResponder> eventResponders = new ArrayList<>();

	private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

	public EventResponderRegister()
	{
	}
	
	@Override
	public void activeEvent(IEventActivator event) throws EventEngineException {
		// Null events are rejected before any lock is taken.
		if (null == event)
		{
			throw new EventEngineException(3);
		}
		else
		{
			final List<IEventResponder> snapshot = new ArrayList<>();
			try
			{
				readWriteLock.readLock().lock();
				snapshot.addAll(eventResponders);
			}
			finally
			{
				// lock() sits inside the try. If it fails, the unlock here throws
				// IllegalMonitorStateException, which is caught so it does not hide the original
				// error.
				try
				{
					readWriteLock.readLock().unlock();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			for (IEventResponder eventResponder : snapshot)
			{
				// An EventEngineException from one responder is printed and the loop goes on
				// to the rest. Runtime exceptions still leave the loop; no lock is held here.
				try
				{
					if (eventResponder.match(event))
					{
						eventResponder.reponse(event);
					}
				}
				catch (EventEngineException e)
				{
					e.printStackTrace();
				}
			}
			
		}
	}

	@Override
	public void clear() 
	{
		try
		{
			readWriteLock.writeLock().lock();
			eventResponders.clear();
		}
		finally
		{
			try
			{
				readWriteLock.writeLock().unlock();
			}
			catch (Exception e)
			{
				// unlock failures are ignored
			}
		}
	}

	@Override
	public void register(IEventResponder eventResponder) throws EventEngineException 
	{
		if (null == eventResponder)
		{
			throw new EventEngineException(3);
		}
		else
		{
			try
			{
				readWriteLock.writeLock().lock();
				// Duplicates, by equals, are skipped, so a responder is invoked at most once per
				// event.
				if (!eventResponders.contains(eventResponder))
				{
					eventResponders.add(eventResponder);
				}
			}
			finally
			{
				try
				{
					readWriteLock.writeLock().unlock();
				}
				catch (Exception e)
				{
					// unlock failures are ignored
				}
			}
		}
	}

	@Override
	public void unregister(IEventResponder eventResponder) throws EventEngineException {
		if (null == eventResponder)
		{
			throw new EventEngineException(3);
		}
		else
		{
			try
			{
				readWriteLock.writeLock().lock();
				// Removing one that is not registered is a no-op.
				if (eventResponders.contains(eventResponder))
				{
					eventResponders.remove(eventResponder);
				}
			}
			finally
			{
				try
				{
					readWriteLock.writeLock().unlock();
				}
				catch (Exception e)
				{
					// unlock failures are ignored
				}
			}
		}
	}

}
