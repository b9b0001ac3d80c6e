package com.mm.android.mediaplaymodule.contract;

/**
 * Outcome of a network check before playback: Wi-Fi, no network, mobile data without an alert, or
 * the mobile-data alert and the user's answer to it.
 */
public interface NetworkStateCallback {
    void onNetworkAvailable();

    void onBeforeDialog();

    void onAfterDialog();

    void onDialogDismissed();

    void onDialogConfirmed();

    void onMobileNotAllowed();

    void onNoNetwork();
}
