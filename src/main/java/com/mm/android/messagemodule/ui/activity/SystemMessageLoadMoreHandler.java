package com.mm.android.messagemodule.ui.activity;

import android.os.Handler;
import android.os.Message;

/** Hands the next page of system messages to the system message list. */
class SystemMessageLoadMoreHandler extends Handler {
    private final SystemMessageFragment fragment;

    SystemMessageLoadMoreHandler(SystemMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.handleLoadMoreResult(msg);
    }
}
