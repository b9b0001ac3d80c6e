/*
 * Result handler base: after BaseHandler's own handling of a result message, it shows a toast for
 * msg.arg1 using the app context; subclasses supply onMessage.
 */
package com.mm.android.usermodule.base;

import android.os.Message;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.ToastUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public abstract class ToastMessageBase extends BaseHandler {

    @Override
    public void handleResultMessage(Message msg) {
        super.handleResultMessage(msg);
        ToastUtils.showToast(ProviderFactory.getAppProvider().getAppContext(), msg.arg1);
    }
}
