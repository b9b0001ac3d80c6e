package com.android.business.manager;

import com.android.business.entity.UserInfo;
import com.android.business.user.User;

/**
 * The signed-in user as the account screens read it.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The signed-in user's cached information; null before it has been loaded.
     */
    public UserInfo getUserInfo() {
        return User.getInstance().getData();
    }
}
