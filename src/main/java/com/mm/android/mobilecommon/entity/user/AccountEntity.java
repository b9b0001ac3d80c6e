package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * The answer of a sign-in: the session id, and for a token sign-in the token user name
 * (getUserToken) and its password (getTokenPassword).
 */
public class AccountEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sessionId;
    private String username;
    private String token;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserToken() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTokenPassword() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
