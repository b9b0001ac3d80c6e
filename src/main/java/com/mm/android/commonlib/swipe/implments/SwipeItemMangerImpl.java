package com.mm.android.commonlib.swipe.implments;

/**
 * How many rows of a swipe list may be open at once.
 */
public class SwipeItemMangerImpl {
    public enum Mode {
        Single, Multiple
    }
}
