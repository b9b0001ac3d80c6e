/*
 * Listener whose four callbacks all answer false, so a subclass can override just the ones it
 * needs.
 */
package com.velvara.lccontroller.action;

public class ActionListener implements IActionListener {

    @Override
    public boolean isListening(IAction action) {
        return false;
    }

    @Override
    public boolean onHandled(IAction action) {
        return false;
    }

    @Override
    public boolean onPosted(IAction action) {
        return false;
    }

    @Override
    public boolean onCancelled(IAction action) {
        return false;
    }

}
