package com.mm.android.mobilecommon.eventbus.event.user;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A WeChat auth code for binding or sign-in ("" when none was granted).
 */
public class WeiXinAuthEvent extends BaseEvent {
    private final String authCode;

    public WeiXinAuthEvent(String authCode) {
        super("weixin_auth");
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
