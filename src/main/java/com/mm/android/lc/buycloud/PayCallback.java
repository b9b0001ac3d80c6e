package com.mm.android.lc.buycloud;

/**
 * Outcome of one payment started through AlipayHelper.
 */
public interface PayCallback {
    void onSuccess();

    void onFail();
}
