// Stand-in for the WeChat open SDK (not served by any registry): WeChat is never installed, so sign-in and pay never start.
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
