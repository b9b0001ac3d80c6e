// Stand-in for the WeChat open SDK (not served by any registry): WeChat is installed when its package is on
// the device; it answers a sign-in with a code through the app's wxapi entry and sends no payment.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
