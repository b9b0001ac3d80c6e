package com.android.business.entity;

import java.io.Serializable;

/**
 * What binding a WeChat sign-in to a phone account sends: the WeChat ids and the phone, its code and password.
 */
public class WeixinBindInfo implements Serializable {
    private String openId;
    private String accessToken;
    private String password;
    private String validateCode;
    private String phoneNumber;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
