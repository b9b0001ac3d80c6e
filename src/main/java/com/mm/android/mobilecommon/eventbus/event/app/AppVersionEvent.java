/*
 * Hands subscribers the version info through a public field; it is not a BaseEvent, so it carries
 * no code.
 */
package com.mm.android.mobilecommon.eventbus.event.app;

import com.mm.android.mobilecommon.entity.version.AppVersionInfo;

/**
 * The latest app version is known.
 */
public class AppVersionEvent {
    public final AppVersionInfo versionInfo;

    public AppVersionEvent(AppVersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
