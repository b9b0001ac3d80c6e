package com.lorreno.controller.callback;

/**
 * Told, on the main thread, when a controller has run an action.
 */
public interface ControllerCallbackListener {

    void onCallback(ControllerCallback callback);
}
