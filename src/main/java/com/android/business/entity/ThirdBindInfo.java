/*
 * Carries the values a third-party sign-in bind sends: the provider's open id and access token,
 * plus the account, its password and a verification code. Each field is a plain string with a
 * matching getter and setter and no checks, so a field stays null until its setter runs.
 */
package com.android.business.entity;

import java.io.Serializable;

/**
 * What binding a third-party sign-in to an account sends.
 */
public class ThirdBindInfo implements Serializable {
    private String openId;
    private String accessToken;
    private String password;
    private String account;
    private String validCode;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPassword() {
        return password;
    }

    public String getAccount() {
        return account;
    }

    public String getValidCode() {
        return validCode;
    }
}
