// Stand-in for the Alibaba cloud push SDK (not served by any registry): a push service that is never reached.
// Plain stand-in: registration always fails and no device id is handed out.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public final class PushServiceFactory {

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void register(Context context, CommonCallback callback) {
            if (callback != null) {
                callback.onFailed("-1", "push service not available");
            }
        }

        @Override
        public String getDeviceId() {
            return null;
        }
    };

    private PushServiceFactory() {
    }

    public static void init(Context context) {
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
