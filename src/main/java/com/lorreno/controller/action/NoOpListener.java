/*
 * Listener whose callbacks all return false.
 */
package com.lorreno.controller.action;

public class NoOpListener implements ActionListener {
    @Override
    public boolean onError(Action action, Exception err) {
        return false;
    }

    /**
     * Because matches returns false, the dispatchers' collectListeners never attaches this
     * listener to an action.
     */
    @Override
    public boolean matches(Action action) {
        return false;
    }

    @Override
    public boolean onStart(Action e) {
        return false;
    }

    @Override
    public boolean onFinish(Action action) {
        return false;
    }

    @Override
    public boolean onCancel(Action action) {
        return false;
    }

}
