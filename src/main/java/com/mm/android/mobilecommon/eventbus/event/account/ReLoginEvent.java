package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The session ended; the user has to sign in again.
 */
public class ReLoginEvent extends BaseEvent {
    public ReLoginEvent(String code) {
        super(code);
    }
}
