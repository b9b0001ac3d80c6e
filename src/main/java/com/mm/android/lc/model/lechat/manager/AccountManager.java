package com.mm.android.lc.model.lechat.manager;

/**
 * The account the chat module works for, set at login. It is the chat identity kept by
 * UtilsManager: the account name is the user's chat number.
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
}
