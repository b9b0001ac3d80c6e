package com.mm.android.messagemodule.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.entity.message.SystemMessage;

/**
 * Shows a pushed system message once its detail is fetched: the detail when it came, else the
 * message the push carried. Nothing is shown once the screen is closing.
 */
class SystemMessageDetailHandler extends Handler {
    private final PushDetailActivity activity;
    private final SystemMessage pushed;

    SystemMessageDetailHandler(PushDetailActivity activity, SystemMessage pushed) {
        this.activity = activity;
        this.pushed = pushed;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        activity.dissmissProgressDialog();
        activity.showMessage(msg.what == 1 && msg.obj != null ? (SystemMessage) msg.obj : pushed);
    }
}
