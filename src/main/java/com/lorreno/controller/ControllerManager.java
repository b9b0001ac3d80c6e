package com.lorreno.controller;

/**
 * Lifecycle help for screen controllers.
 */
public final class ControllerManager {

    private ControllerManager() {
    }

    /**
     * Called when the screen that made the controller goes away: its observers are dropped, so a
     * request still running reports to no one. A null controller is ignored.
     */
    public static void release(ValidCodeController controller) {
        if (controller != null) {
            controller.deleteObservers();
        }
    }
}
