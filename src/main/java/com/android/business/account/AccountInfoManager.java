package com.android.business.account;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.common.CommonModuleProxy;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.android.business.user.IUserModule;
import com.android.business.user.User;
import com.android.business.user.UserModuleProxy;
import com.android.business.util.Util;
import com.example.dhcommonlib.util.MD5Helper;

/**
 * The account screens' entry to the business layer: sign-in, the signed-in user and the account
 * settings, through the business user module. Passwords go to the cloud as their lower-case MD5
 * text. The asynchronous calls answer on the caller's handler with what 1 and the result in obj,
 * or what 2 with the error code in arg1.
 */
public class AccountInfoManager {
    private static volatile AccountInfoManager instance;

    private AccountInfoManager() {
    }

    public static AccountInfoManager getInstance() {
        if (instance == null) {
            synchronized (AccountInfoManager.class) {
                if (instance == null) {
                    instance = new AccountInfoManager();
                }
            }
        }
        return instance;
    }

    private UserModuleProxy proxy() {
        return UserModuleProxy.instance();
    }

    /**
     * Signs in; obj is the UserInfo. isMd5Psw says that password already is the MD5 text (a
     * third-party token is sent as it is).
     */
    public void login(final String account, final String password, final boolean isMd5Psw, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String md5Psw = isMd5Psw ? password : MD5Helper.encodeToLowerCase(password);
                UserInfo userInfo = ((IUserModule) Util.getBusinessModule("user")).login(account, md5Psw);
                handler.obtainMessage(1, userInfo).sendToTarget();
            }
        };
    }

    public boolean isLogin() {
        return proxy().isLogined();
    }

    public boolean isLoggedIn() {
        return proxy().isLogined();
    }

    private UserInfo user() {
        return User.isUserNotNull() ? User.getInstance().getData() : null;
    }

    /** The signed-in user's account name, or null when nobody is signed in. */
    public String getUserName() {
        UserInfo user = user();
        return user == null ? null : user.getName();
    }

    public String getEmail() {
        UserInfo user = user();
        return user == null ? null : user.getEmail();
    }

    public String getPhone() {
        UserInfo user = user();
        return user == null ? null : user.getPhoneNumber();
    }

    public boolean isPhoneBound() {
        return !TextUtils.isEmpty(getPhone());
    }

    public boolean isEmailBound() {
        return !TextUtils.isEmpty(getEmail());
    }

    /** The account name saved at the last sign-in. */
    public String getSavedUserName(Context context) {
        return proxy().getCacheUserName(context);
    }

    /** The password (MD5 text) saved at the last sign-in; cleared after a refused password. */
    public String getSavedPassword(Context context) {
        return proxy().getCacheUserPwd(context);
    }

    public String getStoredPassword(Context context) {
        return proxy().getCacheUserPwd(context);
    }

    /** obj is the signed-in user's UserInfo, fetched again from the cloud. */
    public void getUserInfo(BaseHandler handler) {
        proxy().getUserInfo(handler);
    }

    public void requestUserInfo(BaseHandler handler) {
        proxy().getUserInfo(handler);
    }

    public void refreshUserInfo(BaseHandler handler) {
        proxy().getUserInfo(handler);
    }

    public void reloadUserInfo(BaseHandler handler) {
        proxy().getUserInfo(handler);
    }

    /** obj is Boolean: whether an account with this name (phone or e-mail) exists. */
    public void checkAccountExists(String account, BaseHandler handler) {
        proxy().asynIsExist(account, handler);
    }

    public void modifyNickName(String nickName, BaseHandler handler) {
        proxy().asynUpdateNickName(nickName, handler);
    }

    public void updateNickname(String nickName, BaseHandler handler) {
        proxy().asynUpdateNickName(nickName, handler);
    }

    /** Both passwords are plain text; obj is Boolean true once the cloud took the new one. */
    public void modifyPassword(String oldPassword, String newPassword, BaseHandler handler) {
        proxy().updatePassword(MD5Helper.encodeToLowerCase(newPassword), MD5Helper.encodeToLowerCase(oldPassword), handler);
    }

    /** obj is the new head picture's address. */
    public void uploadHeadImage(byte[] image, BaseHandler handler) {
        proxy().updateUserIcon(image, handler);
    }

    /** Has the cloud send a verification code to the phone number or e-mail address; obj is Boolean. */
    public void requestValidCode(String account, BaseHandler handler) {
        CommonModuleProxy.instance().getValidCode(account, handler);
    }

    /** obj is the list of the last count sign-ins (ClientLoginInfo). */
    public void queryLoginHistory(int count, BaseHandler handler) {
        proxy().getClientLoginInfo(count, handler);
    }
}
