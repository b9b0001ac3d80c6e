package com.mm.android.unifiedapimodule.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseApi;
import com.mm.android.mobilecommon.entity.user.AccountInfo;
import com.mm.android.mobilecommon.entity.user.UserInfo;

/**
 * Account and session operations shared across modules. Methods that take a Handler return nothing
 * and report their outcome only as messages on it. A caller must not assume a change has taken
 * effect when the call returns.
 */
public interface UserAccountApi extends BaseApi {


    /**
     * clear both the session-id and dss-id
     */
    void clearSession();

    /**
     * logout, clear both the session-id and dss-id
     */
    void logout();


    /**
     * refresh session-id and dss-id
     */
    void refreshSession();


    /**
     * These take no Handler and return straight away, so they report whatever state is held at the
     * time of the call.
     */
    boolean isLoggedIn();


    boolean isOnline();


    /**
     * 获取accesstoken
     * @return
     */
    String getAccessToken();


    /**
     * check whether user open the autologin function or not
     * @return
     */
    boolean isAutoLoginEnabled();


    /**
     * check the time that already login when user is logined
     * @return
     */
    long getLoginTime();

    UserInfo getUserInfo();

    /**
     * 获取账号名称
     * @return
     */
    String getAccountName();

    String getRegionCode();

    String getPhoneNumber();

    String getEmailAddress();

    /**
     * to tell caller that cloud decode is enabled
     * @return
     */
    boolean isCloudDecodeOpen();

    String getServerAddress();

    /**
     * Device operations on an AccountInfo. Success or failure is known only once the Handler
     * receives its message.
     */
    void replaceDevice(AccountInfo oldAccountInfo, AccountInfo newAccountInfo, Handler handler);

    void queryByName(String name, Handler handler);

    void removeDevice(AccountInfo accountInfo, Handler handler);

    void updateDevice(AccountInfo accountInfo, Handler handler);

    void renameDevice(AccountInfo accountInfo, String name, Handler handler);

    void enableDevice(AccountInfo accountInfo, Handler handler);

    void sendDeviceQuery(AccountInfo.KeyType keyType, String key,Handler handler);

    void sendDeviceCommand(AccountInfo.KeyType keyType, String command, Handler handler);

    void queryByToken(String token, Handler handler);

    void reportLocation(double latitude, double longitude, Handler handler);

    /**
     * Only one page comes back, through the Handler. This interface sets no base for pageIndex and
     * no limit on pageSize.
     */
    void queryPage(int pageIndex, int pageSize, Handler handler);

    void addDevice(AccountInfo accountInfo, Handler handler);

    void bindDevice(AccountInfo accountInfo, Handler handler);

    void unbindDevice(AccountInfo accountInfo, Handler handler);

    /**
     * to tell caller that user want to remember the account info
     * @return
     */
    boolean isRemembered();




    /**********************auto login************************/

    void setAutoLogin(boolean autoLoginEnabled);

    /**
     * init the accountsdk
     *
     * @param AppContext
     */
    void initSdk(Context AppContext);

    /**
     * check the account that have it or not
     */
    void loadAccount(Handler handler);

    /**********************pass data activity************************/

    /**
     * call this to turn login
     *
     * @param activity
     */
    void startLogin(Activity activity);
    /**
     * ForResult variants take the request id that the caller matches when the login screen
     * returns.
     */
    void startLoginForResult(Activity activity, int requestId);

    void startLoginWithFlag(Activity activity, boolean ucs);
    void startLoginWithFlagForResult(Activity activity, boolean ucs, int requestId);

    void startLoginWithBundle(Activity activity, Bundle bundle);

    /**
     * call this to finish this activity
     *
     * @param activity
     */
    void finishLogin(Activity activity);


    /**
     * Counterpart of finishLogin that takes a request id, matching the ForResult start variants.
     */
    void finishLoginForResult(Activity activity, int requestId);


    /***********************account commonly used**********************/

    /**
     * get the current account details object
     */
    void refreshAccount(Handler handler);


    /**
     * check to get the contry-code and phone that register or bind before
     */
    void verifyCode(String accountInfo, String user_passwd, Handler handler);


    /**
     * method to change account password
     *
     * @param account     email or numberphone from login
     */
    void changePassword(String account, String oldPassword, String newPassword, Handler handler);


    /**
     * add region account area
     */
    void addRegion(String countryCode, String clientType, double latitude, double longitude, boolean gpsEnabled, Handler handler);


    /**
     * save account
     *
     * @param account
     * @param password
     */
    void saveCredentials(String account, String password);

    /**
     * show usernickname,bingphone and email ,etc
     * @param handler
     */
    void fetchUserInfo(final Handler handler);

}
