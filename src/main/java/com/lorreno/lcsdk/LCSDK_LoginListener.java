package com.lorreno.lcsdk;

/**
 * Told when a device's connection state changes (see Login's DEVICE_STATE_* values).
 */
public interface LCSDK_LoginListener {

    void onLoginResult(String deviceSn, int state);
}
