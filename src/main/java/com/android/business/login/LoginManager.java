package com.android.business.login;

import com.android.business.user.UserModuleProxy;

/**
 * Whether a user is signed in, for screens that only need to know that.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return UserModuleProxy.instance().isLogined();
    }
}
