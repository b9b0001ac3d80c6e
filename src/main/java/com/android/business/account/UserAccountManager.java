package com.android.business.account;

import com.android.business.base.BaseHandler;
import com.android.business.user.UserModuleProxy;

/**
 * Account checks of the phone-binding screens, through the business user module.
 */
public class UserAccountManager {
    private static volatile UserAccountManager instance;

    private UserAccountManager() {
    }

    public static UserAccountManager getInstance() {
        if (instance == null) {
            synchronized (UserAccountManager.class) {
                if (instance == null) {
                    instance = new UserAccountManager();
                }
            }
        }
        return instance;
    }

    /** obj is Boolean: whether an account is registered with this phone number. */
    public void checkPhone(String phone, BaseHandler handler) {
        UserModuleProxy.instance().asynIsExist(phone, handler);
    }
}
