package com.mm.android.messagemodule.ui.activity;

import android.os.Handler;
import android.os.Message;

/** Hands a first page of system messages to the system message list. */
class SystemMessageLoadHandler extends Handler {
    private final SystemMessageFragment fragment;

    SystemMessageLoadHandler(SystemMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.handleRefreshResult(msg);
    }
}
