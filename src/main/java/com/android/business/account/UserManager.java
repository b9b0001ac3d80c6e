package com.android.business.account;

import com.android.business.entity.UserInfo;
import com.android.business.user.User;

/**
 * The signed-in user as the account screens read it.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * The signed-in user's cached information; null before it has been loaded.
     */
    public UserInfo getCurrentUser() {
        return User.getInstance().getData();
    }
}
