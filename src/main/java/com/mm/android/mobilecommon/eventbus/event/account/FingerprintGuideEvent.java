package com.mm.android.mobilecommon.eventbus.event.account;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * The fingerprint sign-in guide may be due.
 */
public class FingerprintGuideEvent extends BaseEvent {
    public FingerprintGuideEvent(String code) {
        super(code);
    }
}
