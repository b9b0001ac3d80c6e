// Stand-in for the Umeng analytics SDK (not served by any registry): nothing is reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Ignored: no crash handler is installed, whereas Umeng installs one when this is true.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void reportError(Context context, Throwable error) {
    }

    public static void onKillProcess(Context context) {
    }
}
