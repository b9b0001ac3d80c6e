package com.mm.android.lc.common;

import com.mm.android.commonlib.handler.LCBusinessHandler;

/**
 * The handler the discovery and message screens give to business calls: the reply arrives on the
 * UI thread in handleBusiness, and cancle() drops it.
 */
public abstract class BusinessHandler extends LCBusinessHandler {
}
