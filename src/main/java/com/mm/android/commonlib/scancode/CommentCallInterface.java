package com.mm.android.commonlib.scancode;

import android.os.Handler;

/**
 * What the scan screen gives the decoding: the crop frame in portrait preview pixels, the handler
 * that drives preview and decoding, and where a decoded text goes.
 */
public interface CommentCallInterface {
    int getX();

    int getY();

    int getCropWidth();

    int getCropHeight();

    Handler getHandler();

    boolean isNeedCapture();

    void handleDecode(String result);
}
