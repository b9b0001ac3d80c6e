/*
 * Exposes the push-message permission name as a compile-time string constant.
 */
package com.mm.android.lc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mm.android.lc.permission.JPUSH_MESSAGE";
    }
}
