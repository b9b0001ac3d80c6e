/*
 * Implements the account-facing LoginApi under an ARouter path so other modules can reach it
 * without a direct reference. It starts WeChat OAuth through the WeChat SDK, opens the
 * registration screen with a policy-type extra, and reads or sets the business provider's
 * cloud-decode state inside BusinessRunnable bodies that reply through a Handler. Replies use
 * what=1 with a Boolean in obj on success, or what=2 with the BusinessException code in arg1 and 1
 * in arg2 on failure. The context stored by init is the one thirdPartyAuth uses, so init has to
 * come first.
 */
package com.mm.android.lcbridgemodule.accountapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.android.business.api.BusinessProviderHolder;
import com.android.business.i.BusinessException;
import com.mm.android.commonlib.utils.LocalFileManager;
import com.mm.android.lcbridgemodule.BusinessRunnable;
import com.mm.android.unifiedapimodule.account.LoginApi;
import com.mm.android.mobilecommon.exception.CommonException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * ARouter matches this path string to the provider, so callers break if it changes without their
 * lookup path changing too.
 */
@Route(path = "/apiModule/provider/AccountCustomProvider")
public class AccountProvider implements LoginApi {
    /**
     * Set only by init(Context), and thirdPartyAuth reads it, so init must run before
     * authorization starts.
     */
    Context context;

    /**
     * Starts WeChat authorization. Returns 22002 if WeChat is not installed,
     * 22003 if the installed WeChat does not support the API, otherwise 0.
     */
    @Override
    public int thirdPartyAuth(Activity context1, String permission) {
        int errorCode = 0;
        // Builds the API from the field set by init, not from the Activity argument; context1 is
        // not read anywhere in this method.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        // The installed check runs before the support check, so a phone without WeChat always gets
        // 22002, never 22003.
        if (!api.isWXAppInstalled()) {

            errorCode = 22002;
        } else if (!api.isWXAppSupportAPI()) {

            errorCode = 22003;
        } else {
            // The app id is registered with WeChat before the request is sent, since the SDK
            // routes requests by the registered app.
            api.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for the user-info scope; WeChat returns state unchanged in its
            // reply, so "weixin_lc" lets the response handler match this request.
            req.scope = "snsapi_userinfo";
            req.state = "weixin_lc";
            api.sendReq(req);
        }

        // 0 only means the request was handed to WeChat; the auth outcome arrives later through
        // the SDK's response callback, not through this return value.
        return errorCode;
    }

    @Override
    public void release() {

    }

    @Override
    public void logout(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void gotoRegisterProtocol(Context context) {
        // The context parameter is unused; ARouter navigates with its own default context.
        ARouter.getInstance().build("/app/activity/RegisterOneActivity").withString("POLICY_TYPE", "REGISTERPROTOCOL_URL").navigation();
    }

    @Override
    public void queryCloudDecodeStatus(Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    // isReady can throw BusinessException, which the catch below turns into a
                    // what=2 reply.
                    boolean result = BusinessProviderHolder.getInstance().isReady();

                    // A null handler means the result is computed and then dropped without any
                    // notice.
                    if (null != handler) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }

                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (null != handler) {
                        // arg1 carries the business error code so the receiver can look up a
                        // message; arg2 is fixed at 1.
                        handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void setCloudDecodeEnabled(boolean enabled, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws CommonException {
                try {
                    // Same reply layout as queryCloudDecodeStatus: what=1 with the Boolean result, or what=2
                    // with the error code in arg1.
                    boolean result = BusinessProviderHolder.getInstance().setActive(enabled);

                    if (null != handler) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }

                } catch (BusinessException e) {
                    e.printStackTrace();
                    if (null != handler) {
                        handler.obtainMessage(2, e.code, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public String getTempFileDir() {
        // Hands back the shared media save path rather than a directory of its own.
        return LocalFileManager.getMediaSavePath();
    }

    @Override
    public void showPrivacyDeclare(Context context) {
        // Opens the registration screen with the privacy policy type, like gotoRegisterProtocol
        // does with the register protocol.
        ARouter.getInstance().build("/app/activity/RegisterOneActivity").withString("POLICY_TYPE", "PRIVACYPOLICY_URL").navigation();
    }

    @Override
    public void init(Context context){
        // Overwrites any earlier context, so the most recent init decides which context WeChat
        // uses.
        this.context = context;
    }
}
