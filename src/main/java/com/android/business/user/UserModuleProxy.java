/*
 * Gives app code one shared entry point to the user module, fetched by
 * Util.getBusinessModule("user") and held through a weak reference so it is fetched again after
 * being collected. Plain methods forward to the module and return its result on the calling
 * thread. The asyn-style methods wrap one module call in an anonymous BaseRunnable tied to the
 * caller's BaseHandler, and on success post a message with what set to 1 and the result as obj.
 * Share-list calls go to the ShareFileManage singleton instead, and the login methods hash the
 * password before forwarding it.
 */
package com.android.business.user;

import android.content.Context;

import com.android.business.base.BaseHandler;
import com.android.business.base.BaseRunnable;
import com.android.business.entity.ClientLoginInfo;
import com.android.business.entity.ShareFileDescInfo;
import com.android.business.entity.ShareFileInfo;
import com.android.business.entity.ThirdAccountInfo;
import com.android.business.entity.UploadRecordInfo;
import com.android.business.entity.UserInfo;
import com.android.business.exception.BusinessException;
import com.android.business.util.Util;
import com.example.dhcommonlib.util.MD5Helper;

import java.lang.ref.WeakReference;
import java.util.List;

public class UserModuleProxy {

    /**
     * Created on first call to instance() and then handed to every caller; the private constructor
     * leaves instance() as the only way to get one.
     */
    private static UserModuleProxy userModuleProxy;

    /**
     * Null until the first getUserModule call. The weak reference does not keep the module alive,
     * so get() can later return null and force a new lookup.
     */
    private WeakReference<IUserModule> mWRUserModule = null;

    private UserModuleProxy(){}

    /**
     * Returns a strong local reference, so the module cannot be collected while a caller is using
     * it. The first branch covers the never-fetched case; the second covers a reference whose
     * target was collected. In both cases the lookup and the field write happen under the class
     * lock that instance() also uses.
     */
    private IUserModule getUserModule(){

        IUserModule userModule = null;

        if (mWRUserModule == null) {
            synchronized (UserModuleProxy.class) {
                // Another thread may have set the field while this one waited for the lock, so its
                // target is reused instead of looking it up again.
                if (mWRUserModule != null) {
                    userModule = mWRUserModule.get();
                }
                // Also true when the field was set but its target is already gone, so a cleared
                // reference is replaced here too.
                if (userModule == null) {
                    userModule = (IUserModule) Util.getBusinessModule("user");
                    mWRUserModule = new WeakReference<IUserModule>(userModule);
                }
            }
        } else {
            // Fast path with no lock: a live referent is returned directly.
            userModule = mWRUserModule.get();
            if (userModule == null) {
                synchronized (UserModuleProxy.class) {
                    // The cleared reference is replaced by a fresh lookup. A thread that entered
                    // just before may have replaced it already, in which case this lookup runs
                    // again.
                    userModule = (IUserModule) Util.getBusinessModule("user");
                    mWRUserModule = new WeakReference<IUserModule>(userModule);
                }
            }
        }

        return userModule;
    }

    public boolean isLogined(){
        return getUserModule().isLogined();
    }

    public String getCacheUserName(Context context) {
        return getUserModule().getCacheUserName(context);
    }

    public String getCacheUserPwd(Context context) {
        return getUserModule().getCacheUserPwd(context);
    }

    /**
     * Double-checked creation: the unlocked check avoids taking the lock once the instance exists,
     * and the check inside the lock stops two threads that both saw null from creating two
     * proxies.
     */
    public static UserModuleProxy instance(){
        if(userModuleProxy == null) {
            synchronized (UserModuleProxy.class) {
                if(userModuleProxy == null) {
                    userModuleProxy = new UserModuleProxy();
                }
            }
        }
        return userModuleProxy;
    }

    public List<UploadRecordInfo> getUploadRecordList() {
        return getUserModule().getUploadRecordList();
    }

    public boolean isExist(String userName) throws BusinessException{
        return getUserModule().isExist(userName);
    }

    public boolean logout() throws BusinessException{
        return getUserModule().logout();
    }

    public boolean updateNickName(String nikeName) throws BusinessException{
        return getUserModule().updateNickName(nikeName);
    }

    /**
     * Nothing here keeps or starts the runnable after constructing it. A BusinessException from
     * login leaves doBusiness before any message is posted, so the handler only receives what 1 on
     * success.
     */
    public void asynLogin(final String account,final String password, BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The module's login receives the lower-case MD5 hex digest, never the plain
                // password.
                String md5Psw = MD5Helper.encodeToLowerCase(password);
                UserInfo userInfo = getUserModule().login(account, md5Psw);
                // obj carries the UserInfo returned by the module, and sendToTarget hands the
                // message to mBaseHandler.
                mBaseHandler.obtainMessage(1, userInfo).sendToTarget();
            }
        };
    }

    /**
     * Same as the two-argument overload, except that the caller can pass an already hashed
     * password so it is not hashed twice.
     */
    public void asynLogin(final String account,final String password,final Boolean isMd5Psw, BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // isMd5Psw is a Boolean that is unboxed here, so passing null throws a
                // NullPointerException inside doBusiness. true forwards password unchanged, and
                // false hashes it as the other overload does.
                String md5Psw = isMd5Psw ? password : MD5Helper.encodeToLowerCase(password);
                UserInfo userInfo = getUserModule().login(account, md5Psw);
                mBaseHandler.obtainMessage(1, userInfo).sendToTarget();
            }
        };
    }

    /**
     * Runs the proxy's own logout, which forwards to the module, and posts its boolean boxed as a
     * Boolean in obj.
     */
    public void asynLogout(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean rlt = logout();
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    /**
     * Unlike login, the password is forwarded exactly as given, with no hashing in this method.
     */
    public void registered(final String userName, final String userPwd,final String nickName,final String account,final String verifyCode, BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {

                boolean result=getUserModule().registered( userName, userPwd, nickName, account,verifyCode);

                mBaseHandler.obtainMessage(1, result).sendToTarget();
            }
        };
    }

    /**
     * Despite the name, the background work is the module's autoLogin, and its boolean result is
     * what is posted.
     */
    public void isInit(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean rlt = getUserModule().autoLogin();
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }


    public void getUserInfo(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                UserInfo rlt = getUserModule().getUserInfo();
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    /**
     * The icon bytes are forwarded as they are. The String the module returns is posted, and it
     * may be null if the module returns none.
     */
    public void updateUserIcon(final byte[] ico,BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                String rlt = getUserModule().updateUserIcon(ico);
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    /**
     * Posts the list the module produces on a refresh. Any paging position lives in the module,
     * not here.
     */
    public void reflushUploadRecord(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<UploadRecordInfo> rlt = getUserModule().reflushUploadRecord();
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    /**
     * Companion to reflushUploadRecord, asking the module for the next batch. Its result depends
     * on the module state that earlier refresh or fetch calls left behind.
     */
    public void getMoreUploadRecord(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<UploadRecordInfo> rlt = getUserModule().getMoreUploadRecord();
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    /**
     * All five arguments go to the module in this order. The posted obj is a Boolean.
     */
    public void sendShareFile(final String fileKey,final String title,final String content,final String oldFileKey,final List<String> file,
        BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {

                boolean isSuccess = getUserModule().sendShareFile(fileKey, title, content, oldFileKey,file);
                    mBaseHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    /**
     * The code and new password are passed through without hashing. The module's boolean result is
     * posted boxed.
     */
    public void resetPassword(final String phone,final String code,final String pwd,
                              BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean isSuccess = getUserModule().resetPassword(phone, code, pwd);
                mBaseHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    /**
     * Forwards the new phone, its code and the old code in that order.
     */
    public void updatePhone(final String phone,final String code,final String oldCode,
                            BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean isSuccess = getUserModule().updatePhone(phone, code, oldCode);
                mBaseHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    /**
     * Removes one record by uuid. delAllUploadRecord below needs no key.
     */
    public void delUploadRecord(final String uuid,BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean isSuccess = getUserModule().delUploadRecord(uuid);
                mBaseHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    public void delAllUploadRecord(BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean isSuccess = getUserModule().delAllUploadRecord();
                mBaseHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
    }

    /**
     * Parameters are captured by the anonymous class without final, which Java 8 and later allow
     * because they are never reassigned. The module's returned URL String is posted.
     */
    public void publicCloudRecord(long recordId,
        String recordUrl, BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {

                String url = getUserModule().publicCloudRecord(recordId, recordUrl);

                mBaseHandler.obtainMessage(1, url)
                        .sendToTarget();
            }
        };
    }

    /**
     * Same flow as publicCloudRecord but calls the module's publicRecord. The two-argument
     * overloads further down omit the URL.
     */
    public void publicRecord(long recordId,
                             String recordUrl, BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {

                String url = getUserModule().publicRecord(recordId, recordUrl);

                mBaseHandler.obtainMessage(1, url)
                        .sendToTarget();
            }
        };
    }

    /**
     * Overload without a URL; the module works only from recordId.
     */
    public void publicCloudRecord(long recordId, BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {

                String url = getUserModule().publicCloudRecord(recordId);

                mBaseHandler.obtainMessage(1, url)
                        .sendToTarget();
            }
        };
    }

    /**
     * URL-less counterpart of publicRecord; the resulting String is posted as obj.
     */
    public void publicRecord(long recordId, BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {

                String url = getUserModule().publicRecord(recordId);

                mBaseHandler.obtainMessage(1, url)
                        .sendToTarget();
            }
        };
    }
    
    /**
     * The long from the module is boxed to Long in obj, so receivers must cast obj to Long rather
     * than to Integer.
     */
    public void savePublicRecord(final String fileKey,BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                long recordId = -1;
                recordId = getUserModule().savePublicRecord(fileKey);
                    mBaseHandler.obtainMessage(1, recordId).sendToTarget();
            }
        };
    }
    
    /**
     * Reuses the synchronous isExist on the worker side and posts its Boolean.
     */
    public void asynIsExist(final String UserName,BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean isExist = isExist(UserName);
                mBaseHandler.obtainMessage(1, isExist).sendToTarget();
            }
        };
    }

    /**
     * Bypasses the user module: the refreshed share list comes from the ShareFileManage singleton.
     */
    public void reflushShareList(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<ShareFileInfo> rlt = ShareFileManage.getInstance().reflush();
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    /**
     * Pairs with reflushShareList; the paging position is kept by ShareFileManage.
     */
    public void getMoreShareInfo(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<ShareFileInfo> rlt = ShareFileManage.getInstance().getMoreShareInfoList();
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    /**
     * Looks up the description for one share file by key through ShareFileManage and posts that
     * object.
     */
    public void getShareDescFile(final String descfilrKey,BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                ShareFileDescInfo rlt = ShareFileManage.getInstance().getShareFileDescInfo(descfilrKey);
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    public void getSubscribeMessageState(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean rlt = getUserModule().getSubscribeMessageState();
                    mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    /**
     * isOpen is captured without final, which is allowed because it is never reassigned. The
     * posted Boolean is the module's result, not the requested value.
     */
    public void setSubscribeMessageState(boolean isOpen,BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean rlt = getUserModule().setSubscribeMessageState(isOpen);
                    mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    /**
     * A false result is turned into a BusinessException, so failure takes the exception path
     * rather than arriving as a message. On success obj is null, so receivers learn of success
     * only from what being 1.
     */
    public void asynUpdateNickName(final String nikeName,BaseHandler mBaseHandler) {
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean rlt = false;
                rlt = updateNickName(nikeName);
                if(rlt){
                    mBaseHandler.obtainMessage(1, null).sendToTarget();
                }else {
                    throw new BusinessException();
                }

            }
        };
    }

    public void getThirdAccountList(BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<ThirdAccountInfo> rlt = getUserModule().getThirdAccountList();
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }


    /**
     * Bind and unbind below share the same shape: a ThirdAccountInfo goes in and a boxed boolean
     * comes out.
     */
    public void bindThirdAccount(final ThirdAccountInfo thirdAccountInfo,BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean rlt = getUserModule().bindThirdAccount(thirdAccountInfo);
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }


    public void unBindThirdAccount(final ThirdAccountInfo thirdAccountInfo,BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean rlt = getUserModule().unBindThirdAccount(thirdAccountInfo);
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }


    /**
     * startIndex is passed through as given; the posted obj is the List of ClientLoginInfo that
     * the module returns.
     */
    public void getClientLoginInfo(final int startIndex,BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<ClientLoginInfo> rlt = getUserModule().getClientLoginInfo(startIndex);
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }

    /**
     * The new password comes before the old one in both this signature and the module call, and
     * neither is hashed here, unlike login.
     */
    public void updatePassword(final String newPwd,final String oldPwd,BaseHandler mBaseHandler){
        new BaseRunnable(mBaseHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean rlt = getUserModule().updatePassword(newPwd,oldPwd);
                mBaseHandler.obtainMessage(1, rlt).sendToTarget();
            }
        };
    }
}
