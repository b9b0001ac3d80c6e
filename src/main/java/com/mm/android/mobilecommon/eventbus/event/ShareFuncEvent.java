package com.mm.android.mobilecommon.eventbus.event;

/**
 * A share choice from the share menu of the live screen: "share_live" or "share_device".
 * The choice is in type.
 */
public class ShareFuncEvent extends BaseEvent {
    public final String type;

    public ShareFuncEvent(String type) {
        super(type);
        this.type = type;
    }
}
