package com.mm.android.mobilecommon.eventbus.event.user;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A Facebook auth code; type tells the flow it belongs to ("facebook_login", "facebook_unbind").
 */
public class FacebookAuthEvent extends BaseEvent {
    private final String type;
    private final String authCode;

    public FacebookAuthEvent(String type, String authCode) {
        super(type);
        this.type = type;
        this.authCode = authCode;
    }

    public String getType() {
        return type;
    }

    public String getAuthCode() {
        return authCode;
    }
}
