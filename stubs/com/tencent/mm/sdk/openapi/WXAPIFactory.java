// Stand-in for the WeChat open SDK (not served by any registry): WeChat is installed when its package is on
// the device; it answers a sign-in with a code through the app's wxapi entry and sends no payment.
// Plain stand-in: as the SDK, the API finds WeChat by its package (com.tencent.mm). A sign-in request is
// answered as the WeChat app answers it: it starts the app's <package>.wxapi.WXEntryActivity with the
// response, whose handleIntent hands it to the app's handler. The code names the WeChat account signed
// in to WeChat on this device (user), then a dot and a count. Any other request is not sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    /** The WeChat account signed in to WeChat on this device; a run or test may sign in another. */
    public static volatile String user = "wxdemo";

    private static final String COMMAND = "wxapi.command";
    private static final int COMMAND_SENDAUTH = 1;
    private static final String ERR_CODE = "wxapi.errCode";
    private static final String AUTH_CODE = "wxapi.code";
    private static int codes;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req) || !isWXAppInstalled()) {
                    return false;
                }
                Intent response = new Intent()
                        .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(COMMAND, COMMAND_SENDAUTH)
                        .putExtra(ERR_CODE, 0)
                        .putExtra(AUTH_CODE, user + "." + nextCode());
                context.startActivity(response);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra(COMMAND, 0) != COMMAND_SENDAUTH) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(ERR_CODE, 0);
                resp.code = intent.getStringExtra(AUTH_CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static synchronized int nextCode() {
        return ++codes;
    }
}
