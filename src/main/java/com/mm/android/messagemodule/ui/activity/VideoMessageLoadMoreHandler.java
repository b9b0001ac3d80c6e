package com.mm.android.messagemodule.ui.activity;

import android.os.Handler;
import android.os.Message;

/** Hands the next page of video messages to the video message list. */
class VideoMessageLoadMoreHandler extends Handler {
    private final PushVideoMessageFragment fragment;

    VideoMessageLoadMoreHandler(PushVideoMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.handleLoadMoreResult(msg);
    }
}
