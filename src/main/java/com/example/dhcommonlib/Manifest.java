/*
 * Holds one permission name string constant inside a nested permission class.
 */
package com.example.dhcommonlib;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mm.android.lc.permission.JPUSH_MESSAGE";
    }
}
