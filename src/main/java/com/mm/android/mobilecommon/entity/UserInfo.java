/*
 * Pairs an account name with a token string; both stay null until set and are not checked here.
 */
package com.mm.android.mobilecommon.entity;

public class UserInfo extends BaseEntity {
    private String account;
    private String token;

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
