/*
 * Thread-safe stack of reusable activators. "obtain" pops one or makes a new one, and "recycle"
 * pushes one back unless the pool is full.
 */
package com.mm.android.eventengine.activator;

import java.util.ArrayList;
import java.util.List;

public class DefaultEventActivatorPool implements IEventActivatorPool {
	/**
	 * Recycled activators beyond this count are dropped and left to the garbage collector.
	 */
	private static final int MAX_POOL_SIZE = 1000;
	private final List<IEventActivator> eventActivatorPool = new ArrayList<IEventActivator>();

	@Override
	public void clear() {
		synchronized (eventActivatorPool) {
			eventActivatorPool.clear();
		}
	}

	@Override
	public IEventActivator obtain() {
		IEventActivator eventActivator = null;
		synchronized (eventActivatorPool) {
			int size = eventActivatorPool.size();
			if (size > 0) {
				// Takes from the end, so removal from the ArrayList shifts no elements.
				eventActivator = eventActivatorPool.remove(size - 1);
			}
		}

		// Construction happens outside the lock because the pool was empty.
		if (eventActivator == null) {
			eventActivator = new EventActivator();
		}

		return eventActivator;
	}

	@Override
	public void recycle(IEventActivator eventActivator) {
		synchronized (eventActivatorPool) {
			if (eventActivatorPool.size() < MAX_POOL_SIZE) {
				eventActivatorPool.add(eventActivator);
			}
		}
	}

}
