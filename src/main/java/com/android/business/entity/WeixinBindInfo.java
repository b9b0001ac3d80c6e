package com.android.business.entity;

/**
 * What binding a WeChat sign-in to a phone account sends: the third-party bind info, under the
 * names the phone steps give the phone number and its code.
 */
public class WeixinBindInfo extends ThirdBindInfo {

    public void setValidateCode(String validateCode) {
        setValidCode(validateCode);
    }

    public void setPhoneNumber(String phoneNumber) {
        setAccount(phoneNumber);
    }
}
