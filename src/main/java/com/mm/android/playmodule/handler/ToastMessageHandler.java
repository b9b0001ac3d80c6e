/*
 * Base message handler that, after the base handleBusiness runs, shows a toast built from the
 * message's arg1 using the application context.
 */
package com.mm.android.playmodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseMessageHandler;
import com.mm.android.mobilecommon.utils.ToastUtil;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * Des：消息处理类，每次处理Toast数据
 */
public abstract class ToastMessageHandler extends BaseMessageHandler {
    @Override
    public void handleBusiness(Message msg) {
        super.handleBusiness(msg);
        ToastUtil.showToast(ProviderFactory.getAppProvider().getAppContext(),msg.arg1);
    }
}
