// Stand-in for the WeChat open SDK (not served by any registry): WeChat is installed when its package is on
// the device; it answers a sign-in with a code through the app's wxapi entry and sends no payment.
// The sign-in request and its answer (code: the authorization code of a successful sign-in).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
