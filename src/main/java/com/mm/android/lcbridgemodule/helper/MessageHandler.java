/*
 * Business-message handler base class that runs BaseHandler's handling first, then shows an error
 * whose code is read from msg.arg1, using the app context from ProviderFactory.
 */
package com.mm.android.lcbridgemodule.helper;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.ErrorUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public abstract class MessageHandler extends BaseHandler {


    @Override
    public void handleBusinessMessage(Message msg) {
        super.handleBusinessMessage(msg);
        ErrorUtils.showError(ProviderFactory.getAppProvider().getAppContext(),msg.arg1);
    }
}
