/*
 * A sign-in event; every BaseEvent getter returns the code it was given.
 */
package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A user signed in.
 */
public class LoginEvent extends BaseEvent {
    public LoginEvent(String code) {
        super(code);
    }
}
