package com.mm.android.messagemodule.ui.activity;

import android.os.Handler;
import android.os.Message;

/** Hands a first page of video messages to the video message list. */
class VideoMessageLoadHandler extends Handler {
    private final PushVideoMessageFragment fragment;

    VideoMessageLoadHandler(PushVideoMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.handleRefreshResult(msg);
    }
}
