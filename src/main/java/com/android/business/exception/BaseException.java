package com.android.business.exception;

import com.android.business.entity.LCMessage;

/**
 * Error-code helpers for results that arrive as an LCMessage.
 */
public class BaseException {
    private BaseException() {
    }

    /**
     * The business error code the message carries; 1 (unknown error) for a null message.
     */
    public static int getErrorCode(LCMessage message) {
        return message == null ? 1 : message.getErrorCode();
    }
}
