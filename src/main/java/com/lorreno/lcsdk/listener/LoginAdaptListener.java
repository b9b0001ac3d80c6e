/*
 * Turns java.util.Observable notifications into LCSDK_LoginListener calls: each StateChange
 * payload becomes one onLoginResult call with the device serial and state.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.login.LoginListener;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes LoginListener and hands each device state change to an LCSDK_LoginListener.
 */
public class LoginAdaptListener implements Observer {

    private final LCSDK_LoginListener listener;

    public LoginAdaptListener(LCSDK_LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Payloads of any other type are ignored, and a null listener makes the adapter do
        // nothing.
        if (listener != null && data instanceof LoginListener.StateChange) {
            LoginListener.StateChange change = (LoginListener.StateChange) data;
            listener.onLoginResult(change.getDeviceSn(), change.getState());
        }
    }
}
