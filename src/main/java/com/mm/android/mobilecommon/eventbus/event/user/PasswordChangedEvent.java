package com.mm.android.mobilecommon.eventbus.event.user;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The account password was changed.
 */
public class PasswordChangedEvent extends BaseEvent {
    public PasswordChangedEvent(String code) {
        super(code);
    }
}
