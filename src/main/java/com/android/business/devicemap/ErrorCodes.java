package com.android.business.devicemap;

public class ErrorCodes {

    /**
     * Whether the code is one of the error codes 3, 13, 2008 or 2027.
     */
    public static boolean isRetryable(int code) {
        // Any other code, including 0 and negatives, is not retryable.
        return code == 3
                || code == 2008
                || code == 13
                || code == 2027;
    }
}
