package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

/**
 * An e-mail address or phone number to verify, bind, change or unbind, with the verification
 * code and password that go with the request. getType and getAccountType are the kind of
 * address; getUsage is the action it is verified for.
 */
public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Kind of address; value is the text the server uses. */
    public enum AccountType {
        Phone("phone"), Email("email");

        public final String value;

        AccountType(String value) {
            this.value = value;
        }
    }

    /** Third-party sign-in; value is the text the server uses. */
    public enum KeyType {
        Weixin("weixin"), Facebook("facebook");

        public final String value;

        KeyType(String value) {
            this.value = value;
        }
    }

    /** What the address is verified for. */
    public enum AccountAction {
        BindAccount, ChangeAccount, UnBindAccount
    }

    private String account;
    private AccountType accountType;
    private AccountAction accountAction;
    private String validCode;
    private String password;

    public static AccountInfo createPhoneAccount(String phone, AccountAction action) {
        return create(phone, AccountType.Phone, action);
    }

    public static AccountInfo createEmailAccount(String email, AccountAction action) {
        return create(email, AccountType.Email, action);
    }

    private static AccountInfo create(String account, AccountType type, AccountAction action) {
        AccountInfo info = new AccountInfo();
        info.account = account;
        info.accountType = type;
        info.accountAction = action;
        return info;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public AccountType getType() {
        return accountType;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public AccountAction getUsage() {
        return accountAction;
    }

    public void setAccountAction(AccountAction accountAction) {
        this.accountAction = accountAction;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setVerificationCode(String validCode) {
        this.validCode = validCode;
    }

    public String getPassword() {
        return password;
    }
}
