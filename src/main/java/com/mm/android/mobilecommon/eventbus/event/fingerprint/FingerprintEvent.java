/*
 * Reports the outcome of a fingerprint step on the bus; subscribers compare the code, which any
 * BaseEvent getter returns, with the constants.
 */
package com.mm.android.mobilecommon.eventbus.event.fingerprint;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Outcome of a fingerprint step; the code is one of the constants.
 */
public class FingerprintEvent extends BaseEvent {
    public static final String OPEN_SUCCESS = "open_success";
    public static final String CLOSE_SUCCESS = "close_success";
    public static final String VERIFY_FAILED = "verify_failed";
    public static final String CANCEL_IDENTIFY = "cancel_identify";
    public static final String IDENTIFY_FAILED = "identify_failed";
    public static final String IDENTIFY_NOT_MATCH = "identify_not_match";
    public static final String IDENTIFY_FORBIDDEN = "identify_forbidden";

    /**
     * Any string is accepted here; nothing checks that the code is one of the constants.
     */
    public FingerprintEvent(String code) {
        super(code);
    }
}
