/*
 * Holds one process-wide session for the signed-in user: a cached UserInfo mirrored in preferences
 * under USER_DATA, a logged-in flag and a flag for a placeholder token. Most account operations
 * forward to the SaaS provider with a fixed 10 * 1000 last argument. Many then update the cached
 * user through getUserInfo followed by saveUserData, so the memory copy and the stored copy stay
 * in step. loginWithLocation puts credentials on the app provider and can first trade the account
 * for a token. It saves the credentials used, encrypted, for reLoginAt, and starts P2P setup in
 * the background. logout and clearLoginState put back the default credentials and wipe the saved
 * password.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.ChannelInfo;
import com.mm.android.mobilecommon.entity.MessageInfo;
import com.mm.android.mobilecommon.entity.user.AccountEntity;
import com.mm.android.mobilecommon.entity.user.AccountInfo;
import com.mm.android.mobilecommon.entity.user.AccountInfo.AccountType;
import com.mm.android.mobilecommon.entity.user.AccountInfo.KeyType;
import com.mm.android.mobilecommon.entity.user.LoginRecord;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.entity.user.UserInfo.Details;
import com.mm.android.mobilecommon.base.TaskExecutor;
import com.mm.android.mobilecommon.utils.CipherUtils;
import com.mm.android.mobilecommon.utils.HashUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.TimeUtils2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;
import java.util.UUID;

public class UserSessionManager {

    /**
     * volatile lets double-checked locking in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile UserSessionManager instance = null;
    private Context appContext = null;
    private UserInfo userData = null;
    private AccountEntity sessionInfo;
    private boolean loggedIn = false;
    /**
     * Set true only by setRandomSessionToken and set false again by each setSessionToken.
     */
    private boolean tokenInvalid = false;

    private UserSessionManager() {
        // The app context obtained here is the one every PreferenceHelper call in this class reads
        // and writes through.
        appContext = ProviderFactory.getAppProvider().getAppContext();
    }

    public static UserSessionManager getInstance() {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from building two instances.
                if (instance == null) {
                    UserSessionManager obj = new UserSessionManager();
                    instance = obj;
                }
            }
        }
        return instance;
    }

    public String fetchVerifyCode(AccountInfo account) throws CommonException {
        return ProviderFactory.getSaasProvider().checkValidCode(account, 10 * 1000);
    }

    /**
     * 登陆
     */
    public AccountEntity login(KeyType keyType, String authCode) throws CommonException{
        AccountEntity entity = ProviderFactory.getSaasProvider().thirdAccountAuth(keyType, authCode, 10*1000);
        // A null reply leaves the current session token in place and is returned as is.
        if(entity != null) {
            setSessionToken(entity.getSessionId());
        }
        return entity;
    }

    public boolean unbindThirdAccount(KeyType keyType, String authCode) throws CommonException {
        return ProviderFactory.getSaasProvider().unbindThirdAccount(keyType, authCode, 10 * 1000);
    }

    public UserInfo switchAccount(AccountInfo from, AccountInfo to) throws CommonException {
        if(ProviderFactory.getSaasProvider().exchangeEmailOrPhone(from, to, 10 * 1000)) {
            // The old account's field (phone or e-mail) is blanked first, then the new account is
            // written into the field of its own type. For example, moving from a phone to an
            // e-mail gives phone "" and e-mail set to the new address.
            if (from.getAccountType() == AccountType.Phone) {
                userData = createPhoneUser("");
            } else {
                userData = createEmailUser("");
            }
            if (to.getAccountType() == AccountType.Phone) {
                userData = createPhoneUser(to.getAccount());
            } else {
                userData = createEmailUser(to.getAccount());
            }

            saveRealName(to.getAccount());
        }
        // If the exchange is refused, the cached user comes back unchanged.
        return getUserInfo();
    }

    public boolean getValidCode(AccountInfo accountInfo) throws CommonException {
        return ProviderFactory.getSaasProvider().getValidCode(accountInfo, 10 * 1000);
    }

    public boolean register(AccountInfo accountInfo, String verifyCode) throws CommonException {
        return ProviderFactory.getSaasProvider().register(accountInfo, verifyCode, 10 * 1000);
    }

    public boolean logoutFromServer(String userName) throws CommonException {
        return ProviderFactory.getSaasProvider().logout(userName, 10 * 1000);
    }

    public UserInfo modifyNickname(String nickname) throws CommonException {
        // The name is stored only when the cloud accepts it and a user is cached; otherwise the
        // cached value, which may be null, is returned untouched.
        if (ProviderFactory.getSaasProvider().modifyUserNickname(nickname, 10 * 1000) && userData != null) {
            userData.setNickName(nickname);
            saveUserData(userData);
        }
        return userData;
    }

    /**
     * Sends the picture (Base64) as the account's icon; the session's user then shows the icon the
     * cloud answers with.
     */
    public UserInfo modifyUserIcon(String pic) throws CommonException {
        UserInfo.UserIcon icon = ProviderFactory.getSaasProvider().updateUserIcon(pic, 10 * 1000);
        UserInfo.AvatarInfo avatar = new UserInfo.AvatarInfo();
        avatar.avatarUrl = icon.avatarUrl;
        avatar.avatarMD5 = icon.avatarMD5;
        // getUserInfo always yields an object (cached, stored or new), so the avatar always lands
        // on some user.
        UserInfo userInfo = getUserInfo();
        userInfo.setAvatar(avatar);
        saveUserData(userInfo);
        return userInfo;
    }

    public List<LoginRecord> getRecentUsers() throws CommonException {
        return ProviderFactory.getSaasProvider().getLoginHistory(10, 10 * 1000);
    }

    public UserInfo bindEmailOrPhone(AccountInfo account) throws CommonException {
        UserInfo userInfo = new UserInfo();
        // On refusal the result is a fresh, empty UserInfo, not the cached user.
        if(ProviderFactory.getSaasProvider().bindEmailOrPhone(account, 10 * 1000)) {
            if (account.getAccountType() == AccountType.Phone) {
                userInfo = createPhoneUser(account.getAccount());
            } else {
                userInfo = createEmailUser(account.getAccount());
            }
        }
        return userInfo;
    }

    public UserInfo createPhoneUser(String phoneNumber) {
        // Despite the name, no new user is built: the cached user gets the phone number and is
        // persisted.
        UserInfo userInfo = getUserInfo();
        userInfo.setPhone(phoneNumber);
        saveUserData(userInfo);
        return userInfo;
    }

    public UserInfo createEmailUser(String email) {
        UserInfo userInfo = getUserInfo();
        userInfo.setEmail(email);
        saveUserData(userInfo);
        return userInfo;
    }

    public boolean modifyPassword(String oldPassword, String newPassword) throws CommonException {
        return ProviderFactory.getSaasProvider().modifyPassword(oldPassword, newPassword, 10 * 1000);
    }

    public UserInfo refreshUserInfo() throws CommonException {
        UserInfo userInfo = ProviderFactory.getSaasProvider().getUserInfo(10 * 1000);
        // The user-info reply names no account: the session's own stays.
        userInfo.setAccount(getUserName());
        saveUserData(userInfo);
        // After saveUserData the cache is the refreshed object, so this returns it, now carrying
        // its previousToken and preCountry.
        return getUserInfo();
    }

    /**
     * A sign-in of the app: the session takes the sign-in reply's user, then the cloud's user info
     * of it (id, e-mail and the rest); when that fails the sign-in reply's data stays.
     */
    public void startSession(UserInfo signedIn) {
        // Saving first makes getUserName inside refreshUserInfo read the signed-in user's name.
        saveUserData(signedIn);
        setLoggedIn(true);
        try {
            refreshUserInfo();
        } catch (CommonException e) {
            e.printStackTrace();
        }
    }

    public UserInfo thirdAccountBindEmailOrPhone(AccountInfo accountInfo) throws CommonException {
        UserInfo userInfo = ProviderFactory.getSaasProvider().thirdAccountBindEmailOrPhone(accountInfo, 10 * 1000);
        // Fields from the cloud reply are merged into the cached user instead of replacing it.
        userInfo = createSimpleUserWithCountry(accountInfo, userInfo);
        saveUserData(userInfo);
        return userInfo;
    }

    public UserInfo updateUserInfo(Details details){
        UserInfo userInfo = getUserInfo();
        userInfo.setDetails(details);
        saveUserData(userInfo);
        return userInfo;
    }

    public UserInfo loginWithLocation(final String name, final String pwd, double longitude, double latitude, boolean isUploadCoordinates) throws CommonException {
        String username = name;
        String password = pwd;
        UserInfo userInfo = new UserInfo();
        try {
            if (isUploadCoordinates) {
                // In token mode the password is hashed, and the account gets an "account\\" prefix
                // before being set as credentials, so the getToken request runs under the real
                // account.
                password = HashUtils.hash(password);
                username = "account\\" + username;
                setCredentials(username, password);
                AccountEntity entity = ProviderFactory.getSaasProvider()
                        .getToken(longitude, latitude, 10 * 1000);
                //保存真实的账号密码
                saveRealNameCredentials(username.replace("account\\", ""), password);
                // From here on, the sign-in uses "token/" plus the issued user token and the token
                // password instead of the account.
                username = "token/"+entity.getUserToken();
                password = entity.getTokenPassword();
                saveSessionId(entity.getSessionId());
                setSessionToken(entity.getSessionId());
            }

            setCredentials(username, password);
            // The current timestamp from TimeUtils2 is passed as the login's expire value.
            int expire = TimeUtils2.getTimestamp();
            userInfo = ProviderFactory.getSaasProvider().login(expire, 10 * 1000);
            saveUserData(userInfo);
            // Whichever pair actually signed in is stored, so after token mode the saved pair is
            // the token one, and reLoginAt replays it without another exchange.
            saveLoginHelp(username, password);
            setLoggedIn(true);
            ProviderFactory.getAppProvider().setUserName(userInfo.getUserName());
        } catch (CommonException e) {
            // A failed sign-in brings back the default credentials and clears the flag before
            // rethrowing; the finally block still runs first.
            resetDefaultCredentials();
            setLoggedIn(false);
            throw e;
        } finally {
            final String username2 = username;
            final String password2 = password;
            // Runs on failure too, with the local username and password as they stood when the
            // exception was thrown.
            ProviderFactory.getAppProvider().setLoginInfo(username, password);
            // 根据服务器列表初始化P2P
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ChannelInfo channelInfo = new ChannelInfo();
                    String pssName = "";
                    String serverId = "YXQ3Mahe-5H-R1Z_";
                    int pssId = 0;

                    // With a null list nothing is set up. A "p2p" entry supplies the channel and
                    // server id, a "pss" entry supplies the pss name and id, and a later entry of
                    // the same kind overwrites an earlier one.
                    List<MessageInfo> messageInfos = ProviderFactory.getP2PProvider().getServerList();
                    if (messageInfos != null) {
                        for (MessageInfo info : messageInfos) {
                            if (info != null) {
                                if (info.getSender().equals("p2p")) {
                                    channelInfo.setChannelName(info.getTitle());
                                    channelInfo.setChannelNo(info.getCode());
                                    serverId = info.getContent();
                                } else if (info.getSender().equals("pss")) {
                                    pssName = info.getTitle();
                                    pssId = info.getCode();
                                }
                            }
                        }

                        String userName = new String(username2);
                        String password = new String(password2);
                        int userType = ProviderFactory.getAppProvider().getAppType();
                        // For app type 0 a token name is rewritten, for example "token/abc"
                        // becomes "Vendor\\Base\\phone\\vendorapp\\abc". Other types pass an empty
                        // user and the server id in the password slot.
                        if (userType == 0) {
                            if (userName.startsWith("token/")) {
                                String userToken = userName.replace("token/", "");
                                userName = "Vendor\\Base\\phone\\vendorapp\\" + userToken;
                            }
                            ProviderFactory.getAppProvider().initP2P(channelInfo.getChannelName(), channelInfo.getChannelNo(), pssName, pssId, userName, password);
                        } else {
                            ProviderFactory.getAppProvider().initP2P(channelInfo.getChannelName(), channelInfo.getChannelNo(), pssName, pssId, "", serverId);
                        }
                    }
                }
            });

            try {
                // The user id is handed on only when a password is saved; any error here is
                // printed and swallowed, so it never replaces the sign-in result.
                if (hasSavedPassword()) {
                    ProviderFactory.getAppProvider().setUserId(String.valueOf(userInfo.getUserId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    public boolean reLoginAt(double longitude, double latitude) throws CommonException {
        String username = getSavedUsername();
        String password = getSavedPassword();
        // If either saved value is empty, it returns false without calling the cloud.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            // false for isUploadCoordinates, so the saved pair, token or not, is used directly and
            // the coordinates are ignored.
            UserInfo userInfo = loginWithLocation(username, password, longitude, latitude, false);
            if (userInfo != null) {
                return true;
            }
        }
        return false;
    }

    public UserInfo applyRemoteInfo(String userName) throws CommonException {
        Details cloudDetails = ProviderFactory.getSaasProvider().queryUserDetails(userName, 10 * 1000);
        // Cloud details are applied only when both they and a cached user exist; otherwise the
        // cache, possibly null, is returned.
        if(cloudDetails!=null&& userData != null){
            return updateUserInfo(cloudDetails);
        }
        return userData;
    }

    public boolean forgetPassword(AccountInfo accountInfo) throws CommonException {
        return ProviderFactory.getSaasProvider().forgetPassword(accountInfo, 10 * 1000);
    }

    public boolean unbindAccount(AccountInfo accountInfo) throws CommonException {
        return ProviderFactory.getSaasProvider().unbindEmailOrPhone(accountInfo, 10 * 1000);
    }

    private UserInfo createSimpleUserWithCountry(AccountInfo account,
                                                 UserInfo userInfo) {
        UserInfo simpleUser = getUserInfo();
        simpleUser.setUserId(userInfo.getUserId());
        simpleUser.setCountry(userInfo.getCountry());
        // The account is set to the reply's e-mail; after that, the requested phone or e-mail is
        // written into the field of its type.
        simpleUser.setAccount(userInfo.getEmail());
        simpleUser.setDetails(userInfo.getDetails());
        if (account.getAccountType() == AccountType.Phone) {
            simpleUser.setPhone(account.getAccount());
        } else {
            simpleUser.setEmail(account.getAccount());
        }
        return simpleUser;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Unlike logout, this keeps the stored real name but also drops sessionInfo.
     */
    public void clearLoginState() {
        setLoggedIn(false);
        clearSavedPassword();
        this.userData = null;
        this.sessionInfo = null;
        this.resetDefaultCredentials();
    }

    public void logout() {
        setLoggedIn(false);
        this.userData = null;
        clearSavedPassword();
        clearRealName();
        this.resetDefaultCredentials();
    }

    public void saveLoginHelp(String userName, String password) {
        PreferenceHelper.from(appContext).putString("USER_NAME_HELP", userName);
        // The user name is the second argument to encryption, and getSavedPassword decrypts with
        // the stored name, so name and password have to be saved as a pair.
        String encryptPwd = CipherUtils.encrypt(password, userName);
        PreferenceHelper.from(appContext).putString("USER_PSW_HELP", encryptPwd);
    }

    public void saveRealNameCredentials(String userName, String password) {
        PreferenceHelper.from(appContext).putString("USER_REAL_NAME_HELP", userName);
        // Same scheme as saveLoginHelp, under separate keys, so the real account survives a token
        // sign-in.
        String encryptPwd = CipherUtils.encrypt(password, userName);
        PreferenceHelper.from(appContext).putString("USER_REAL_PSW_HELP", encryptPwd);
    }

    public String getUserMail() {
        return getUserInfo().getUserMail();
    }

    public String getUserName() {
        return getUserInfo().getUserName();
    }

    public String getPreCountry() {
        return PreferenceHelper.from(appContext).getString("user_pre_country", "");
    }

    public boolean hasSavedPassword() {
        // Only checks that the stored cipher text is non-empty; clearSavedPassword writes "", so
        // this is false after logout.
        return !TextUtils.isEmpty(PreferenceHelper.from(appContext).getString("USER_PSW_HELP"));
    }

    public String getSavedPassword() {
        String username = getSavedUsername();
        // Without a saved name there is no key to decrypt with, so the result is "".
        if(TextUtils.isEmpty(username)) {
            return "";
        }
        String cipherPassword = PreferenceHelper.from(appContext).getString("USER_PSW_HELP");
        String password = "";
        if(!TextUtils.isEmpty(cipherPassword)) {
            password = CipherUtils.decrypt(cipherPassword, username);
        }
        return password;
    }

    public String getRealName() {
         return PreferenceHelper.from(appContext).getString("USER_REAL_NAME_HELP");
    }

    public void saveRealName(String userName) {
         PreferenceHelper.from(appContext).putString("USER_REAL_NAME_HELP", userName);
    }

    public String getSavedUsername() {
        return PreferenceHelper.from(appContext).getString("USER_NAME_HELP");
    }

    public void clearSavedPassword() {
        PreferenceHelper.from(appContext)
        .putString("USER_PSW_HELP", "");
    }

    public void clearRealName(){
        PreferenceHelper.from(appContext)
                .putString("USER_REAL_NAME_HELP", "");
    }

    public void saveSessionId(String sessionId) {
        PreferenceHelper.from(appContext).putString("USER_SESSIONID", sessionId);
    }

    public String getSessionId() {
        return PreferenceHelper.from(appContext).getString("USER_SESSIONID");
    }

    public long getUserId() {
        return getUserInfo().getUserId();
    }

    public void setSessionToken(String sessionToken) {
        ProviderFactory.getAppProvider().setSessionToken(sessionToken);
        // Any token set here counts as valid, which clears the flag set by setRandomSessionToken.
        tokenInvalid = false;
    }

    /**
     * Puts a random token, one the server never issued, in place of the session token. It counts
     * as invalid until the next setSessionToken.
     */
    public void setRandomSessionToken() {
        setSessionToken(UUID.randomUUID().toString().replace("-", ""));
        // The flag must be set after setSessionToken, because that call clears it.
        tokenInvalid = true;
    }

    public boolean isTokenInvalid() {
        return tokenInvalid;
    }

    /**
     * Older versions kept the account itself under USER_NAME_HELP and no real name (a token login
     * keeps "token/..." there); such an account becomes the real name, which getRealName reads.
     */
    public void keepSavedAccountAsRealName() {
        String userName = getSavedUsername();
        if (TextUtils.isEmpty(getRealName()) && !TextUtils.isEmpty(userName) && !userName.startsWith("token/")) {
            saveRealName(userName);
        }
    }

    public void setCredentials(String account, String password) {
        ProviderFactory.getAppProvider().setCredentials(account, password);
    }

    // 恢复默认账号
    public void resetDefaultCredentials() {
        // Fixed built-in credentials that stand in whenever no user is signed in; used after a
        // failed sign-in, logout and clearLoginState.
        ProviderFactory.getAppProvider().setCredentials("default\\2QnTkhG3^t!rKXNP", "%^k#1DI2gI#hdNK%eb#JPk@nJIxGXV1U");
    }

    public UserInfo getUserInfo() {
        // Loads lazily from memory, then from USER_DATA, and falls back to a new UserInfo when the
        // stored value is not one, so it never returns null.
        if(userData != null) {
            return userData;
        }else{
            Object object = PreferenceHelper.from(appContext).getObject("USER_DATA", new UserInfo());
            if (object instanceof UserInfo) {
                userData = (UserInfo) object;
            }else {
                userData = new UserInfo();
            }
        }
        return userData;
    }

    public void saveUserData(UserInfo userInfo) {
        String token = "";
        if(this.userData != null) {
            // The outgoing user's token becomes the new user's previousToken; for example, a
            // cached token "T1" yields previousToken "T1", and with no cached user it is "".
            token = this.userData.getDetails().token;
        }
        this.userData = userInfo;
        Details details = this.userData.getDetails();
        details.previousToken = token;
        this.userData.setDetails(details);
        // The country saved under user_pre_country is copied in before the object is stored under
        // USER_DATA.
        this.userData.setPreCountry(getPreCountry());
        PreferenceHelper.from(appContext).storeObject("USER_DATA", this.userData);
    }
}
