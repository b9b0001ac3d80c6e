// Stand-in for the WeChat open SDK (not served by any registry): WeChat is never installed, so sign-in and pay never start.
// The answer to a request; errCode is one of ErrCode.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    public int errCode;
}
