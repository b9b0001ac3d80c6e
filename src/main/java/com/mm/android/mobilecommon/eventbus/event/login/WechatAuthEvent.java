package com.mm.android.mobilecommon.eventbus.event.login;

import com.mm.android.mobilecommon.eventbus.event.user.WeiXinAuthEvent;

/**
 * The WeChat sign-in page returned: the auth code, or "" when it was not granted.
 */
public class WechatAuthEvent extends WeiXinAuthEvent {
    public WechatAuthEvent(String authCode) {
        super(authCode);
    }
}
