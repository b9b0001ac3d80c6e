package com.android.business.account;

import android.content.Context;
import android.text.TextUtils;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.common.CommonModuleProxy;
import com.android.business.common.ICommonModule;
import com.android.business.entity.ChannelInfo;
import com.android.business.entity.ThirdAccountInfo;
import com.android.business.entity.ThirdBindInfo;
import com.android.business.entity.UserInfo;
import com.android.business.entity.WeixinLoginInfo;
import com.android.business.exception.BusinessException;
import com.android.business.user.IUserModule;
import com.android.business.user.User;
import com.android.business.user.UserModuleProxy;
import com.android.business.util.Util;
import com.example.dhcommonlib.util.MD5Helper;
import com.mm.android.unifiedapimodule.ProviderFactory;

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

    /** The signed-in user's nickname, or null when nobody is signed in. */
    public String getUserAlias() {
        UserInfo user = user();
        return user == null ? null : user.getNickName();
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

    /** The account's user id as the app's account provider keeps it (the per-user key of saved settings). */
    public long getUserId() {
        return ProviderFactory.getAccountProvider().getUserId();
    }

    /** The session token of the signed-in account, or empty when there is none. */
    public String getToken() {
        return ProviderFactory.getAccountProvider().getUserToken();
    }

    /** The account name of the session (a Weixin account's name contains "weixin"). */
    public String getAccount() {
        return ProviderFactory.getAccountProvider().getUserAccount();
    }

    /** True when the session's account signed in through Weixin. */
    public boolean isWeixinLogin() {
        String account = getAccount();
        return account != null && account.contains("weixin");
    }

    /**
     * Fetches the session's account info again with its token; obj is the account's UserInfo. A
     * token the cloud no longer accepts answers with what 2.
     */
    public void requestAccountInfo(BaseHandler handler) {
        ProviderFactory.getAccountProvider().refreshUserInfo(handler);
    }

    private static ThirdAccountInfo weixinAccount(String openId, String accessToken) {
        ThirdAccountInfo third = new ThirdAccountInfo();
        third.setType(ThirdAccountInfo.Type.weixin);
        third.setAccountName(ThirdAccountInfo.Type.weixin.name());
        third.setAccountId(openId);
        third.setToken(accessToken);
        return third;
    }

    /**
     * Signs in with a Weixin sign-in; obj is the UserInfo of the account it is bound to, which then
     * signs in as the login type's name, a slash and the user id, with the access token (as
     * WXUserInfoActivity does). A Weixin sign-in bound to no account (error 2009) answers what 2
     * with the login info as obj, so that the caller can start the binding.
     */
    public void weixinLogin(final WeixinLoginInfo info, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                try {
                    IUserModule userModule = (IUserModule) Util.getBusinessModule("user");
                    userModule.thirdAccountLogin(weixinAccount(info.getOpenId(), info.getAccessToken()));
                    UserInfo userInfo = userModule.login(info.getLoginType().name() + "/" + info.getUserId(), info.getAccessToken());
                    handler.obtainMessage(1, userInfo).sendToTarget();
                } catch (BusinessException e) {
                    if (e.errorCode != 2009) {
                        throw e;
                    }
                    handler.obtainMessage(2, e.errorCode, e.expandCode, info).sendToTarget();
                }
            }
        };
    }

    /**
     * Binds a Weixin sign-in to the phone number or e-mail address the user verified. With a
     * password the account is new and is registered with the code and signed in first; without one
     * the code is checked, and the account signs in through the Weixin sign-in once it is bound. obj
     * is Boolean true once the Weixin sign-in is bound.
     */
    public void bindThirdAccount(final ThirdBindInfo info, final BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                IUserModule userModule = (IUserModule) Util.getBusinessModule("user");
                boolean newAccount = !TextUtils.isEmpty(info.getPassword());
                if (newAccount) {
                    if (!userModule.registered(info.getAccount(), info.getPassword(), info.getValidCode(), "", info.getAccount())) {
                        throw new BusinessException(1);
                    }
                    userModule.login(info.getAccount(), MD5Helper.encodeToLowerCase(info.getPassword()));
                } else {
                    if (!((ICommonModule) Util.getBusinessModule("common")).verifyValidCode(info.getAccount(), info.getValidCode())) {
                        throw new BusinessException(2003);
                    }
                }
                ThirdAccountInfo third = weixinAccount(info.getOpenId(), info.getAccessToken());
                third.setAccountName(info.getAccount());
                boolean bound = userModule.bindThirdAccount(third);
                if (!newAccount) {
                    // The verified account signs in through the Weixin sign-in now bound to it.
                    userModule.login(ThirdAccountInfo.Type.weixin.name() + "/" + info.getOpenId(), info.getAccessToken());
                }
                handler.obtainMessage(1, bound).sendToTarget();
            }
        };
    }

    /**
     * Binds a phone number or an e-mail address (the other one is empty) to the signed-in account,
     * which signed in through a third party: its code stands for the password. obj is Boolean.
     */
    public void bindAccount(String phone, String email, String code, BaseHandler handler) {
        String account = TextUtils.isEmpty(phone) ? email : phone;
        proxy().updatePhone(account, code, code, handler);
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

    /**
     * Shares a record of an alarm source with a password. The cloud API has no password share of
     * a record (civil.share.PublicCloudRecord makes a record public to anyone with its page, with
     * no password), so this shares nothing and answers what 2 (error 1).
     */
    public void shareRecord(String recordId, int shareType, String password, ChannelInfo.MessageSourceType recordType, BaseHandler handler) {
        refuseRecordShare(handler);
    }

    /** As above, for a record of the given channel. */
    public void shareRecord(String recordId, int shareType, String password, String channelId, BaseHandler handler) {
        refuseRecordShare(handler);
    }

    private void refuseRecordShare(BaseHandler handler) {
        new BaseRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                throw new BusinessException(1);
            }
        };
    }
}
