// Stand-in for the WeChat open SDK (not served by any registry): WeChat is never installed, so sign-in and pay never start.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
