/*
 * Thin front over android.util.Log: log and its overload write through Log.d only while isDebug is
 * true, info writes through Log.i, and error writes through Log.e; debug, d, e and logError only
 * forward.
 */
package com.mm.android.mobilecommon.utils;

import android.util.Log;

/**
 * App-wide log front. Debug-level output (log, debug, d) is written only while logging is
 * enabled through setEnable; errors and info are always written.
 */
public class Logger2 {
    public static boolean DEBUG = false;
    public static boolean isDebug = false;

    public static void setEnable(boolean enable) {
        // Both flags change together; the log methods here read isDebug.
        DEBUG = enable;
        isDebug = enable;
    }

    public static void log(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null msg into "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
