package com.mm.android.mobilecommon.eventbus.event;

/**
 * The share-menu choice of ShareFuncEvent, as the share popups post it.
 */
public class ShareEvent extends ShareFuncEvent {
    public ShareEvent(String type) {
        super(type);
    }
}
