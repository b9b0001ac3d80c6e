package com.lorreno.controller.callback;

import com.lorreno.controller.action.Action;

/**
 * What a controller reports back about an action it ran: the action and, if it failed, the error.
 */
public class ControllerCallback {

    private final Action action;
    private final Exception error;

    public ControllerCallback(Action action, Exception error) {
        this.action = action;
        this.error = error;
    }

    public Action getAction() {
        return action;
    }

    /** The failure of the action, or null when it succeeded. */
    public Exception getError() {
        return error;
    }
}
