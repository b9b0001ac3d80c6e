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
 * and report their outcome only as messages on it (what = 1 with the result in obj). A caller must
 * not assume a change has taken effect when the call returns.
 */
public interface UserAccountApi extends BaseApi {

    /**
     * clear the cached user and the saved login
     */
    void clearUserInfo();

    /**
     * logout, clear the login state and the session
     */
    void logout();

    /**
     * logout at the server; the result comes to the handler
     */
    void logout(Handler handler);

    /**
     * clear the saved password
     */
    void clearLoginInfo();

    /**
     * True while an account is signed in.
     */
    boolean isLoggedIn();

    /**
     * True once a login of this session succeeded.
     */
    boolean isLogin();

    void setLoginState(boolean login);

    /**
     * A sign-in of the app landed: the session holds the account of the sign-in reply (its name,
     * nickname, phone and icon in userInfo), then the user info the cloud gives for it. Runs on
     * the caller's thread.
     */
    void startSession(UserInfo userInfo);

    boolean hasPhone();

    boolean hasEmail();

    /**
     * An account with neither phone nor e-mail (a third-party account) must bind one first.
     */
    boolean needBindWeixin();

    boolean hasLoginInfo();

    long getUserId();

    UserInfo getUserInfo();

    String getUsername();

    String getUserName();

    String getUserAccount();

    String getUserToken();

    String getPassword();

    /**
     * OAuth signing of links: the HMAC key, and whether links are signed at all.
     */
    String getAppSecret();

    boolean isOAuthEnabled();

    String getEmail();

    /**
     * Account operations on an AccountInfo. Success or failure is known only once the Handler
     * receives its message.
     */
    void changeAccount(AccountInfo oldAccountInfo, AccountInfo newAccountInfo, Handler handler);

    void modifyUserIcon(String pic, Handler handler);

    void modifyNickname(String nickname, Handler handler);

    void bindAccount(AccountInfo accountInfo, Handler handler);

    void checkAccount(AccountInfo accountInfo, Handler handler);

    void register(AccountInfo accountInfo, String verifyCode, Handler handler);

    void sendValidCode(AccountInfo accountInfo, Handler handler);

    void unbindThirdAccount(AccountInfo.KeyType keyType, String authCode, Handler handler);

    void login(AccountInfo.KeyType keyType, String authCode, Handler handler);

    void queryByToken(String token, Handler handler);

    void autoLogin(double latitude, double longitude, Handler handler);

    void getImageValidCode(int width, int height, Handler handler);

    void verifyBindAccount(AccountInfo accountInfo, Handler handler);

    void unbindAccount(AccountInfo accountInfo, Handler handler);

    void verifySourceAccount(AccountInfo accountInfo, Handler handler);

    /**********************pass data activity************************/

    /**
     * call this to turn login
     *
     * @param activity
     */
    void goToLogin(Activity activity);

    void goToLogin(Activity activity, Bundle bundle);

    /**
     * The login screen, whose result comes back to the activity with the caller's request code.
     */
    void startLoginForResult(Activity activity, int requestId);

    /**
     * The login screen in a new task, which restarts the main screen after login.
     */
    void exitToLogin(Context context);

    /**
     * The request code variants take the id that the caller matches when the screen returns.
     */
    void startBindPhone(Activity activity, int requestId);

    void startWeixinBind(Activity activity, int requestId);

    void openAccountSecurity(Activity activity, boolean fromFingerGuide);

    void openAccountSecurityForResult(Activity activity, boolean fromFingerGuide, int requestId);

    void gotoUserInfo(Activity activity);

    /***********************account commonly used**********************/

    /**
     * get the current account details object
     */
    void refreshUserInfo(Handler handler);

    /**
     * method to change account password
     */
    void modifyPassword(String oldPassword, String newPassword, Handler handler);

    void checkImageValidCode(String codeId, String code, String usage, Handler handler);

    void loginWithLocation(String name, String password, double latitude, double longitude, boolean gpsEnabled, Handler handler);

    /**
     * save account
     *
     * @param account
     * @param password
     */
    void saveCredentials(String account, String password);

    /**
     * the recent logins of this device
     * @param handler
     */
    void getLoginHistory(final Handler handler);

    /**
     * Sets up the account data kept on this device; the splash screen runs it once per install.
     */
    void initAccountData();

    /**
     * After a successful WeChat bind: registers the bound WeChat account with the server; the
     * handler gets what = 1 on success.
     */
    void registerWeixinBind(Handler handler);

    /**
     * Test function: replaces the session token with a random one, so the next request meets an
     * invalid token.
     */
    void setRandomToken();

    /**
     * True once the server has refused the session token.
     */
    boolean isTokenInvalid();

}
