/*
 * Exposes the push-message permission name as a compile-time string constant.
 */
package com.mm.android.eventengine;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mm.android.lc.permission.JPUSH_MESSAGE";
    }
}
