package com.lorreno.lcsdk.login;

import java.util.Observable;

/**
 * Process-wide source of device connection state changes; Login reports each change here and
 * every observer gets a StateChange.
 */
public class LoginListener extends Observable {

    /** One device's new connection state. */
    public static final class StateChange {
        private final String deviceSn;
        private final int state;

        StateChange(String deviceSn, int state) {
            this.deviceSn = deviceSn;
            this.state = state;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public int getState() {
            return state;
        }
    }

    private static final LoginListener INSTANCE = new LoginListener();

    private LoginListener() {
    }

    public static LoginListener getInstance() {
        return INSTANCE;
    }

    void notifyState(String deviceSn, int state) {
        setChanged();
        notifyObservers(new StateChange(deviceSn, state));
    }
}
