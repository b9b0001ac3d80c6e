/*
 * Exposes a single permission-name string as a constant on a nested permission class.
 */
package com.android.BusinessLogic;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mm.android.lc.permission.JPUSH_MESSAGE";

        public permission() {
        }
    }
}
