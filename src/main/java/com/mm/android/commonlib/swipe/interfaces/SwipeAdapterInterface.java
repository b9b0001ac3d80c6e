/*
 * Declares a single method through which an implementer returns an int resource id for a given int
 * position.
 */
package com.mm.android.commonlib.swipe.interfaces;

public interface SwipeAdapterInterface {
	int getSwipeLayoutResourceId(int position);
}
