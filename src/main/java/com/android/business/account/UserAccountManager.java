package com.android.business.account;

import com.android.business.base.BaseHandler;
import com.android.business.entity.ThirdBindInfo;
import com.android.business.user.UserModuleProxy;

/**
 * Account checks and WeChat binding of the phone-binding screens, through the business user module.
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

    /** Binds the WeChat sign-in to the phone account; obj is Boolean true once bound. */
    public void bindWeixin(ThirdBindInfo info, BaseHandler handler) {
        AccountInfoManager.getInstance().bindThirdAccount(info, handler);
    }
}
