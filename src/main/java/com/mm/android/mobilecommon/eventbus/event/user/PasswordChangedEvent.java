package com.mm.android.mobilecommon.eventbus.event.user;

import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;

/**
 * The account password was changed: the session's sign-in no longer holds, so the app signs in
 * again (the main screen takes it as a ReLoginEvent).
 */
public class PasswordChangedEvent extends ReLoginEvent {
    public PasswordChangedEvent(String code) {
        super(code);
    }
}
