package com.mm.android.mobilecommon.entity.pay;

/**
 * A PayOrder for WeChat pay.
 */
public class WechatPayOrder extends PayOrder {
}
