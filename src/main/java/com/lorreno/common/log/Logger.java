package com.lorreno.common.log;

import android.util.Log;

/**
 * The SDK's log: messages at or above the set level go to android.util.Log. Levels are those of
 * android.util.Log (VERBOSE 2 .. ASSERT 7); the default, WARN, keeps debug lines out.
 */
public final class Logger {

    private static volatile int level = Log.WARN;

    private Logger() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg == null ? "null" : msg);
        }
    }
}
