package com.lorreno.core;

import android.content.Context;

/**
 * Process-wide holder of the application context for the framework; init must run first (from the
 * application's onCreate).
 */
public final class LorreNoCore {

    private static Context context;

    private LorreNoCore() {
    }

    public static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    /** The application context given to init, or null before it. */
    public static synchronized Context getContext() {
        return context;
    }
}
