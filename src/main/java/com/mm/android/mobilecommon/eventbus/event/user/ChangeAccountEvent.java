package com.mm.android.mobilecommon.eventbus.event.user;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The account's e-mail address or phone number was changed.
 */
public class ChangeAccountEvent extends BaseEvent {
    public ChangeAccountEvent(String code) {
        super(code);
    }
}
