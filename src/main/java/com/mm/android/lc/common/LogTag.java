package com.mm.android.lc.common;

/**
 * Shared log tag of the app's screens.
 */
public final class LogTag {
    public static final String TAG = "LCApp";

    private LogTag() {
    }
}
