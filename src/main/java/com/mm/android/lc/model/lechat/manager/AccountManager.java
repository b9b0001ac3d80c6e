package com.mm.android.lc.model.lechat.manager;

import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * The account the chat module works for, set at login. It is the chat identity kept by
 * UtilsManager: the account name is the user's chat number; its id and phone number are the
 * signed-in account's.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public void setAccount(String userName) {
        UtilsManager.getInstance().setNumber(userName);
    }

    public String getUserName() {
        return UtilsManager.getInstance().getNumber();
    }

    public String getUsername() {
        return getUserName();
    }

    public String getNickname() {
        return UtilsManager.getInstance().getNickName();
    }

    public String getAccountId() {
        return getUserName();
    }

    public long getUserId() {
        return ProviderFactory.getAccountProvider().getUserId();
    }

    /** The account's phone number, "" when it has none. */
    public String getPhoneNumber() {
        UserInfo info = ProviderFactory.getAccountProvider().getUserInfo();
        return info == null || info.getPhoneNumber() == null ? "" : info.getPhoneNumber();
    }
}
