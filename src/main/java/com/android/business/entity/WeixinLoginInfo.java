/*
 * Holds the result of a WeChat sign-in: the login type, user id, open id and access token. Each
 * field has a plain getter and setter, stays null until it is set, and is not checked against the
 * others.
 */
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

    /**
     * There is only one constant, so a login type that has been set is always weixin, and one that
     * has not been set reads as null.
     */
    public enum LoginType {
        weixin
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
