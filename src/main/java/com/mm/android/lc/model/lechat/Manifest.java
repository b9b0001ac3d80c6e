/*
 * Exposes a custom push-message permission name as a constant under Manifest.permission.
 */
package com.mm.android.lc.model.lechat;

/**
 * 权限定义
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mm.android.lc.permission.JPUSH_MESSAGE";
    }
}
