package com.mm.android.mobilecommon.eventbus.event.app;

/**
 * The user accepted an update: the package at url is to be downloaded.
 */
public class AppVersionUpdateEvent {
    public final String url;

    public AppVersionUpdateEvent(String url) {
        this.url = url;
    }
}
