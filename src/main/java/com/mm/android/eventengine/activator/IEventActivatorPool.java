/*
 * Pool of activators: obtain hands one out, recycle gives it back.
 */
package com.mm.android.eventengine.activator;

public interface IEventActivatorPool {
	void clear();

	IEventActivator obtain();

	void recycle(IEventActivator eventActivator);
}
