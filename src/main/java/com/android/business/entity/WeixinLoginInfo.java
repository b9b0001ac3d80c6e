package com.android.business.entity;

import java.io.Serializable;

/**
 * Result of a third-party (WeChat) sign-in: the account type, its user id, open id and access token.
 */
public class WeixinLoginInfo implements Serializable {
    private LoginType loginType;
    private String userId;
    private String openId;
    private String accessToken;

    public enum LoginType {
        weixin
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
