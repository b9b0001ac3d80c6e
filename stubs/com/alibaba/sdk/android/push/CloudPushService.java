// Stand-in for the Alibaba cloud push SDK (not served by any registry): a push service that is never reached.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    /** The id this device was registered under. */
    String getDeviceId();
}
