/*
 * Throttles taps through one shared static timestamp, so every caller of every isFastClick variant
 * shares the same window. It also applies enabled, clickable or visibility settings to groups of
 * views, skipping null entries.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/**
 * Guards against repeated taps, and switches views on and off in groups.
 */
public class ClickGuard {
    private static final long DEFAULT_INTERVAL = 500L;
    /**
     * Elapsed-realtime milliseconds of the last accepted click; 0 means none yet, so the first
     * call is always accepted.
     */
    private static long lastClickTime;

    /** True when called again within interval ms of the previous accepted click. */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // Example with interval 500: a click is accepted at 1000, and a call at 1300 returns true
        // without moving the stamp. A call at 1600 is then accepted, because it is measured from
        // 1000, not 1300.
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static void setEnabled(boolean enabled, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        setEnabled(enabled, view);
    }

    public static void setViewEnabled(boolean enabled, View... views) {
        setEnabled(enabled, views);
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        setEnabled(enabled, views);
    }

    public static void setViewsClickable(boolean clickable, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setClickable(clickable);
            }
        }
    }

    public static void setVisible(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Gives views[i] the visibility visibilities[i]. */
    public static void setVisible(View[] views, int[] visibilities) {
        // Stops at the end of the shorter array, so extra views or values are ignored; a null
        // array throws.
        for (int i = 0; i < views.length && i < visibilities.length; i++) {
            setVisible(views[i], visibilities[i]);
        }
    }

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
