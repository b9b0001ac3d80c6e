/*
 * Posts an activator to be run in the given thread mode.
 */
package com.mm.android.eventengine.post;

import com.mm.android.eventengine.ThreadMode;
import com.mm.android.eventengine.activator.IEventActivator;

public interface IEventActivatorPoster {
	void clear();

	void post(IEventActivator eventActivator, ThreadMode threadMode);
}
