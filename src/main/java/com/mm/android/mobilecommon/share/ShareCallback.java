package com.mm.android.mobilecommon.share;

/**
 * Outcome of a share: completed, failed (platform and a string resource id for the message),
 * or cancelled by the user (ignored unless overridden).
 */
public interface ShareCallback {
    void onCompleted();

    void onError(int platform, int errorResId);

    default void onCanceled() {
    }
}
