/*
 * Adapter for NetworkStateCallback: all seven steps are empty, so a caller of checkNetwork can
 * subclass it and override only the outcomes it handles.
 */
package com.mm.android.mediaplaymodule.contract;

/**
 * A NetworkStateCallback whose steps do nothing unless overridden.
 */
public abstract class NetworkCheckListener implements NetworkStateCallback {
    @Override
    public void onNetworkAvailable() {
    }

    @Override
    public void onBeforeDialog() {
    }

    @Override
    public void onAfterDialog() {
    }

    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void onDialogConfirmed() {
    }

    @Override
    public void onMobileNotAllowed() {
    }

    @Override
    public void onNoNetwork() {
    }
}
