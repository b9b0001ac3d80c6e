package com.mm.android.mobilecommon.swipe.provider;

/**
 * Tells whether a list row may be swiped open.
 */
public interface SwipeEnabledProvider {
    boolean isSwipeEnabled(int position);
}
