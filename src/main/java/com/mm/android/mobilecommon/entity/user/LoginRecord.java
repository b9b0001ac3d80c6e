package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * One past sign-in: when (loginTime, "yyyyMMdd'T'HHmmss'Z'" in UTC) and from which phone model.
 */
public class LoginRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private String loginTime;
    private String clientName;

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getClientName() {
        return clientName;
    }

    public void setTerminalModel(String clientName) {
        this.clientName = clientName;
    }
}
