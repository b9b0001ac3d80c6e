package com.mm.android.playmodule.contract;

/**
 * What the network check before play reports: Wi-Fi, no network, or mobile network (allowed
 * without asking, or through the mobile-network dialog and its outcome).
 */
public interface PlayerListener {
    void onWifiConnected();

    void onNoNetwork();

    void onMobileNotAllowed();

    void onBeforeMobileDialog();

    void onDialogShown();

    void onMobileConfirm();

    void onDialogDismissed();
}
