package com.mm.android.mobilecommon.swipe.provider;

/**
 * Gives the id of the swipe layout inside a list row.
 */
public interface SwipeLayoutIdProvider {
    int getSwipeLayoutId(int position);
}
