/*
 * Base handler for the message module: on each error it runs the inherited error handling, then
 * shows a toast built from message.arg1 using the application context.
 */
package com.mm.android.messagemodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.ToastUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public  abstract class BaseMessagePresenter extends BaseHandler {



    @Override
    public void handleError(Message message) {
        super.handleError(message);

        ToastUtils.showToast(ProviderFactory.getAppProvider().getAppContext(), message.arg1);
    }


}
