// Stand-in for the WeChat open SDK (not served by any registry): WeChat is installed when its package is on
// the device; it answers a sign-in with a code through the app's wxapi entry and sends no payment.
// A payment request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
