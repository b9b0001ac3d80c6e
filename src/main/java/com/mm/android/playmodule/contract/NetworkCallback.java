package com.mm.android.playmodule.contract;

/**
 * A {@link PlayerListener} that ignores every report; callers override the ones they act on.
 */
public abstract class NetworkCallback implements PlayerListener {
    @Override
    public void onWifiConnected() {
    }

    @Override
    public void onNoNetwork() {
    }

    @Override
    public void onMobileNotAllowed() {
    }

    @Override
    public void onBeforeMobileDialog() {
    }

    @Override
    public void onDialogShown() {
    }

    @Override
    public void onMobileConfirm() {
    }

    @Override
    public void onDialogDismissed() {
    }
}
