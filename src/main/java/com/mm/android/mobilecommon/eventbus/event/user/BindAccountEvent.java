package com.mm.android.mobilecommon.eventbus.event.user;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * An e-mail address or phone number was bound to the account.
 */
public class BindAccountEvent extends BaseEvent {
    public BindAccountEvent(String code) {
        super(code);
    }
}
