// Stand-in for the Alibaba cloud push SDK (not served by any registry): a push service that is never reached.
// Plain stand-in: init succeeds, so the app registers its push channel (see PushServiceFactory).
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;

public final class AlibabaSDK {

    private AlibabaSDK() {
    }

    public static void asyncInit(Context context, InitResultCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
