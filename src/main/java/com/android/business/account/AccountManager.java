package com.android.business.account;

import com.android.business.entity.UserInfo;
import com.android.business.user.User;

/**
 * The signed-in user's cached information, for the share screens.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * Null before the user's information has been loaded.
     */
    public UserInfo getCachedUserInfo() {
        return User.getInstance().getData();
    }
}
