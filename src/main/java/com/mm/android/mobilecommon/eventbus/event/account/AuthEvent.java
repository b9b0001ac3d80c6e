package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A sign-in step the main screen has to run; the code is one of the constants.
 */
public class AuthEvent extends BaseEvent {
    public static final String CHECK_FINGERPRINT = "check_fingerprint";
    public static final String SHOW_SECOND_FINGERPRINT = "show_second_fingerprint";
    public static final String OPEN_LOGIN = "open_login";
    public static final String REFRESH_MESSAGES = "refresh_messages";

    public AuthEvent(String code) {
        super(code);
    }
}
