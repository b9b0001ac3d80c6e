/*
 * Routes account actions to the user session manager and to the user-module screens, and is
 * registered with ARouter so other modules reach it through UserAccountApi. init must run first:
 * it stores the context, fetches the UserSessionManager instance and creates the TaskExecutor that
 * every asynchronous call and release use. Before init those fields are null. Each asynchronous
 * method wraps one session-manager or SaaS-provider call in a HandlerTask and hands it to the
 * executor. It reports the result to the caller's Handler as a message with what = 1 and the
 * result as obj, or sends nothing when the Handler is null. Navigation methods build ARouter
 * routes to the login, account-safety, user-info and user-change activities, and the remaining
 * getters and setters call the session manager directly on the caller's thread.
 */
package com.mm.android.usermodule.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.user.AccountEntity;
import com.mm.android.mobilecommon.entity.user.AccountInfo;
import com.mm.android.mobilecommon.entity.account.ImageValidCode;
import com.mm.android.mobilecommon.entity.user.LoginRecord;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.task.HandlerTask;
import com.mm.android.mobilecommon.task.TaskExecutor;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.unifiedapimodule.account.UserAccountApi;
import com.mm.android.usermodule.helper.VerificationHelper;

import java.util.List;

/**
 * Other modules use this path with ARouter to obtain this provider, so changing it breaks every
 * lookup that still uses the old string.
 */
@Route(path = "/UserModule/provider/AccountProvider")
public class AccountProvider implements UserAccountApi {
    Context context;
    /**
     * Each init call creates a new executor here. Every asynchronous method and release go through
     * this one field, so release only reaches tasks queued on the executor from the latest init.
     */
    TaskExecutor taskExecutor;
    /**
     * Set in init from UserSessionManager.getInstance; all account state read or written by this
     * class lives behind it rather than in this provider.
     */
    private UserSessionManager userManager;

    @Override
    public void release() {
        // Cancels through the executor made in init; calling release before init throws
        // NullPointerException because taskExecutor is still null.
        taskExecutor.cancelAll();
    }

    @Override
    public void autoLogin(double latitude, double longitude, Handler handler) {
        // Every asynchronous method below follows this pattern: the HandlerTask gets the caller's
        // Handler, doTask makes one blocking call, and the result goes out as what = 1.
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // The coordinates pass to reLoginAt unchanged, and the boolean outcome is boxed
                // into a Boolean for Message.obj.
                boolean result = userManager.reLoginAt(latitude, longitude);
                // The null check lets a caller start the request without wanting a reply, and the
                // work above still runs. If the call above throws a CommonException, this line is
                // not reached and no what = 1 message is sent from here.
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void getImageValidCode(int beginTime, int endTime, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // This call goes to the SaaS provider from ProviderFactory rather than to the
                // session manager; the fixed third argument 10000 is also passed by
                // checkImageValidCode.
                ImageValidCode deviceInfo = ProviderFactory.getSaasProvider().getImageValidCode(beginTime, endTime, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, deviceInfo).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void goToLogin(Activity activity) {
        // The request code is fixed at 10086, so the caller's onActivityResult must test for
        // 10086; startLoginForResult lets the caller choose the code instead.
        ARouter.getInstance()
                .build("/UserModule/activity/UserLoginActivity")
                .navigation(activity, 10086);
    }

    @Override
    public void startBindPhone(Activity activity, int requestCode) {
        // The same type is computed in startWeixinBind, so change both together to
        // keep the two entry points consistent.
        int verificationType = VerificationHelper.getVerificationType(0, 3);
        // The type travels as an int extra under USER_VERIFICATION_TYPE, and the caller supplies
        // the request code so its onActivityResult can match the reply.
        ARouter.getInstance()
                .build("/UserModule/activity/UserChangeActivity")
                .withInt("USER_VERIFICATION_TYPE", verificationType)
                .navigation(activity, requestCode);
    }

    @Override
    public void goToLogin(Activity activity, Bundle bundle) {
        // The bundle's entries are added as extras, and navigation has no request code, so unlike
        // the one-argument goToLogin no result returns to the activity.
        ARouter.getInstance()
                .build("/UserModule/activity/UserLoginActivity")
                .with(bundle)
                .navigation(activity);
    }

    @Override
    public void startLoginForResult(Activity activity, int requestCode) {
        // Uses the same login route as goToLogin(Activity), with the caller's request code in
        // place of 10086.
        ARouter.getInstance()
                .build("/UserModule/activity/UserLoginActivity")
                .navigation(activity, requestCode);
    }

    @Override
    public void openAccountSecurity(Activity activity, boolean flag) {
        // This navigates without the activity and without a request code, so no result is
        // delivered. Use openAccountSecurityForResult when the caller needs one.
        ARouter.getInstance()
                .build("/UserModule/activity/AccountSafetyActivity")
                .withBoolean("FROM_FINGER_GUIDE", flag)
                .navigation();
    }

    @Override
    public void openAccountSecurityForResult(Activity activity, boolean flag, int requestCode) {
        // Uses the same route and FROM_FINGER_GUIDE extra as openAccountSecurity, but starts from
        // the given activity with requestCode so a result can come back.
        ARouter.getInstance()
                .build("/UserModule/activity/AccountSafetyActivity")
                .withBoolean("FROM_FINGER_GUIDE", flag)
                .navigation(activity, requestCode);
    }

    @Override
    public void exitToLogin(Context context) {
        // NEW_TASK together with CLEAR_TASK clears the existing task so the login screen becomes
        // its root. NEW_TASK also allows starting from a plain Context rather than an Activity.
        // The extra restart_mainactivity is set to true.
        ARouter.getInstance()
                .build("/UserModule/activity/UserLoginActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withBoolean("restart_mainactivity", true)
                .navigation(context);
    }

    @Override
    public void refreshUserInfo(Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // registerWeixinBind calls this method, so both post the same UserInfo reply.
                UserInfo userInfo = userManager.refreshUserInfo();
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void login(AccountInfo.KeyType keyType, String command, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // The login reply is an AccountEntity, not the UserInfo that most other replies
                // carry, so the receiving Handler must cast accordingly.
                AccountEntity accountEntity = userManager.login(keyType, command);
                if (handler != null) {
                    handler.obtainMessage(1, accountEntity).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void verifyBindAccount(AccountInfo accountInfo, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // This calls thirdAccountBindEmailOrPhone, while bindAccount calls
                // bindEmailOrPhone; both reply with a UserInfo.
                UserInfo userInfo = userManager.thirdAccountBindEmailOrPhone(accountInfo);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void changeAccount(AccountInfo accountInfo, AccountInfo info, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // Both AccountInfo arguments pass to switchAccount in the order received.
                UserInfo userInfo = userManager.switchAccount(accountInfo, info);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void register(AccountInfo accountInfo, String account, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // register replies with a Boolean rather than the new user's data.
                boolean result = userManager.register(accountInfo, account);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void modifyUserIcon(String account, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // The account string is the only argument to modifyUserIcon, and the reply is the
                // UserInfo it returns.
                UserInfo userInfo = userManager.modifyUserIcon(account);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void modifyNickname(String nickname, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // The nickname passes as given, and the reply is the UserInfo returned by
                // modifyNickname.
                UserInfo userInfo = userManager.modifyNickname(nickname);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void saveCredentials(String account, String pass) {
        // Runs synchronously on the caller's thread and sends no Handler reply, unlike the
        // task-based methods.
        userManager.setCredentials(account, pass);
    }

    @Override
    public void loginWithLocation(String region, String pass, double latitude, double longitude, boolean region2, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // All five arguments, including the region2 flag, pass to loginWithLocation in
                // order, and the reply is a UserInfo.
                UserInfo userInfo = userManager.loginWithLocation(region, pass, latitude, longitude, region2);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }

        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void modifyPassword(String code, String pass, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // code and pass go to modifyPassword in that order, and the reply is a Boolean.
                boolean result = userManager.modifyPassword(code, pass);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void checkImageValidCode(String old, String newPass, String confirm, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // The three strings pass in order with the same fixed 10000 as getImageValidCode,
                // and the reply is a Boolean.
                boolean result = ProviderFactory.getSaasProvider().checkImageValidCode(old, newPass, confirm, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void setLoginState(boolean login) {
        // A synchronous setter with no reply.
        userManager.setLoggedIn(login);
    }

    @Override
    public void startSession(UserInfo userInfo) {
        userManager.startSession(userInfo);
    }

    @Override
    public long getUserId() {
        return userManager.getUserId();
    }

    @Override
    public void gotoUserInfo(Activity activity) {
        // The request code is fixed at 8001, so the caller's onActivityResult must test for 8001.
        ARouter.getInstance()
                .build("/UserModule/activity/UserInfoActivity")
                .navigation(activity, 8001);
    }

    @Override
    public void startWeixinBind(Activity activity, int requestCode) {
        // Uses the same verification type, route and extra as startBindPhone, so both methods open
        // the same screen in the same mode.
        int verificationType = VerificationHelper.getVerificationType(0, 3);
        ARouter.getInstance()
                .build("/UserModule/activity/UserChangeActivity")
                .withInt("USER_VERIFICATION_TYPE", verificationType)
                .navigation(activity, requestCode);
    }

    @Override
    public void logout(Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // The server logout names this client's push id, the second entry of the app
                // provider's pair.
                String account = ProviderFactory.getAppProvider().getPushAppKeyAndClientId()[1];
                // The push client id read above is what logoutFromServer receives. An array with
                // fewer than two entries throws ArrayIndexOutOfBoundsException before any server
                // call is made.
                boolean result = userManager.logoutFromServer(account);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void unbindThirdAccount(AccountInfo.KeyType keyType, String command, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // keyType and command pass to unbindThirdAccount as received, and the reply is a
                // Boolean.
                boolean result = userManager.unbindThirdAccount(keyType, command);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void bindAccount(AccountInfo accountInfo, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                UserInfo userInfo = userManager.bindEmailOrPhone(accountInfo);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void queryByToken(String token, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // The token passes to applyRemoteInfo, and the reply is the resulting UserInfo.
                UserInfo userInfo = userManager.applyRemoteInfo(token);
                if (handler != null) {
                    handler.obtainMessage(1, userInfo).sendToTarget();
                }
            }

        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public UserInfo getUserInfo() {
        return userManager.getUserInfo();
    }

    @Override
    public void getLoginHistory(Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // The reply obj is a List of LoginRecord, so the receiving Handler must cast it to
                // a list.
                List<LoginRecord> list = userManager.getRecentUsers();
                if (handler != null) {
                    handler.obtainMessage(1, list).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void checkAccount(AccountInfo accountInfo, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // checkAccount delegates to forgetPassword and replies with its Boolean.
                boolean result = userManager.forgetPassword(accountInfo);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }

        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public void unbindAccount(AccountInfo accountInfo, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                boolean result = userManager.unbindAccount(accountInfo);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public boolean hasLoginInfo() {
        // Reflects only hasSavedPassword; the saved username is not checked here.
        return userManager.hasSavedPassword();
    }

    @Override
    public String getUsername() {
        return userManager.getSavedUsername();
    }

    @Override
    public void verifySourceAccount(AccountInfo accountInfo, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // The reply obj is the String returned by fetchVerifyCode, not a Boolean like
                // sendValidCode's reply.
                String verifyCode = userManager.fetchVerifyCode(accountInfo);
                if (handler != null) {
                    handler.obtainMessage(1, verifyCode).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    @Override
    public String getPassword() {
        // Returns the same stored value as getAppSecret, since both call getSavedPassword.
        return userManager.getSavedPassword();
    }

    @Override
    public void sendValidCode(AccountInfo accountInfo, Handler handler) {
        HandlerTask handlerTask = new HandlerTask(handler) {
            @Override
            public void doTask() throws CommonException {
                // Delegates to getValidCode and replies with its Boolean.
                boolean result = userManager.getValidCode(accountInfo);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskExecutor.execute(handlerTask);
    }

    /**
     * The key OAuth links are signed with: the secret of the signed-in account.
     */
    @Override
    public String getAppSecret() {
        // This is the same call that getPassword makes.
        return userManager.getSavedPassword();
    }

    /**
     * Links are signed only for a signed-in account that has a secret.
     */
    @Override
    public boolean isOAuthEnabled() {
        // For example, a logged-in user with a secret of "" gives false because
        // TextUtils.isEmpty("") is true. When logged out, && short-circuits, so getAppSecret is
        // never called.
        return isLogin() && !TextUtils.isEmpty(getAppSecret());
    }

    @Override
    public String getUserAccount() {
        // The account value returned here comes from getRealName.
        return userManager.getRealName();
    }

    @Override
    public String getUserToken() {
        // The token returned here is the manager's session id.
        return userManager.getSessionId();
    }

    @Override
    public boolean isLoggedIn() {
        // isLoggedIn and isLogin make the same call and so always return the same value.
        return userManager.isLoggedIn();
    }

    /**
     * True once a login of this session succeeded, until logout or a failed login clears it.
     */
    @Override
    public boolean isLogin() {
        return userManager.isLoggedIn();
    }

    @Override
    public void init(Context context) {
        // init must run before any other method, because until then taskExecutor and userManager
        // are null and every delegating method throws NullPointerException. A second call replaces
        // the executor without cancelling the old one.
        this.context = context;
        userManager = UserSessionManager.getInstance();
        taskExecutor = new TaskExecutor();
    }

    @Override
    public boolean hasPhone() {
        // A null or empty value from getUserName gives false.
        return !TextUtils.isEmpty(getUserName());
    }

    @Override
    public boolean hasEmail() {
        // For example, a null or empty mail from getEmail gives false.
        return !TextUtils.isEmpty(getEmail());
    }

    @Override
    public boolean needBindWeixin() {
        // This is true exactly when both hasPhone and hasEmail are false.
        // TextUtils.isEmpty treats null and "" the same, so a null name counts as absent.
        return TextUtils.isEmpty(getUserName()) && TextUtils.isEmpty(getEmail());
    }

    @Override
    public String getUserName() {
        // hasPhone and needBindWeixin both depend on this value.
        return userManager.getUserName();
    }

    @Override
    public String getEmail() {
        // hasEmail and needBindWeixin both depend on this value.
        return userManager.getUserMail();
    }

    @Override
    public void clearUserInfo() {
        // Synchronous and sends no Handler reply; for the server-side logout with a reply, use
        // logout(Handler).
        userManager.logout();
    }

    @Override
    public void logout() {
        // This delegates to UserSessionManager.clearLoginState, not to its logout.
        userManager.clearLoginState();
    }

    @Override
    public void initAccountData() {
        // A synchronous delegation to keepSavedAccountAsRealName with no reply.
        userManager.keepSavedAccountAsRealName();
    }

    /**
     * The bind itself was made on the bind screen; this reloads the account from the server so the
     * user data kept here shows the bound WeChat account (what = 1 with the UserInfo).
     */
    @Override
    public void registerWeixinBind(Handler handler) {
        refreshUserInfo(handler);
    }

    @Override
    public void setRandomToken() {
        // A synchronous delegation to setRandomSessionToken with no reply.
        userManager.setRandomSessionToken();
    }

    @Override
    public boolean isTokenInvalid() {
        // Returns the manager's answer directly on the caller's thread.
        return userManager.isTokenInvalid();
    }

    @Override
    public void clearLoginInfo() {
        // A synchronous delegation to clearSavedPassword with no reply.
        userManager.clearSavedPassword();
    }
}
