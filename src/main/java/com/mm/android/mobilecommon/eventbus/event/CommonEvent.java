package com.mm.android.mobilecommon.eventbus.event;

/**
 * The share-menu choice of ShareFuncEvent, as the share popups post it.
 */
public class CommonEvent extends ShareFuncEvent {
    public CommonEvent(String type) {
        super(type);
    }
}
