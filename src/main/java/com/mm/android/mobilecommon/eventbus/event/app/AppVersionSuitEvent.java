package com.mm.android.mobilecommon.eventbus.event.app;

/**
 * The stored data of user id has to be moved to the key of the new version code.
 */
public class AppVersionSuitEvent {
    public final String id;
    public final String newVerCode;

    public AppVersionSuitEvent(String id, String newVerCode) {
        this.id = id;
        this.newVerCode = newVerCode;
    }
}
