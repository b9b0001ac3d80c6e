// Stand-in for the Alibaba cloud push SDK (not served by any registry): a push service that is never reached.
// Registration with the Huawei channel: not available, does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class HuaWeiRegister {

    private HuaWeiRegister() {
    }

    public static void register(Context context) {
    }
}
