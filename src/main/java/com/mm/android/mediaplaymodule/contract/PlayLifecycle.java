package com.mm.android.mediaplaymodule.contract;

/**
 * Lifecycle hooks a play screen forwards to the objects it registers (addLifecycle).
 */
public interface PlayLifecycle {
    void onCreate();

    void onStart();

    void onStop();

    void onDestroy();
}
