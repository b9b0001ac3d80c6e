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
    void init2(Context context);

    void setHandler(Handler handler);

    void setEnabled(boolean enabled, Handler handler);


    void onStateChanged(int flag);


    /**
     * Takes the same three values as Activity.onActivityResult, so a caller can forward them
     * unchanged.
     */
    void handleResult(int requestCode, int resultCode, Intent data);

    /**
     * get the token for the login that already finished.
     *
     * @return
     */
    String getToken();

    int checkPermission(Activity curActivity, String permission);

    void release(Context PassDataActivity);
}
