/*
 * Operations the login module offers other modules through BaseApi. The cloud decode query and
 * setting take a Handler; the rest cover logout, activity results, third-party authorization, a
 * temp folder, and opening registration and privacy screens.
 */
package com.mm.android.unifiedapimodule.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseApi;

/**
 * 登陆模块，模块间交互接口
 */
public interface LoginApi extends BaseApi {

    void queryCloudDecodeStatus(Handler handler);

    void setCloudDecodeEnabled(boolean enabled, Handler handler);


    void logout(int flag);


    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The folder for temporary files, such as a captured image before upload.
     */
    String getTempFileDir();

    int thirdPartyAuth(Activity curActivity, String state);

    void gotoRegisterProtocol(Context context);

    void showPrivacyDeclare(Context context);
}
