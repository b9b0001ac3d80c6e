/*
 * No-op IStoreListener to subclass. isListening returns false, so stores and controllers skip it
 * until it is overridden, and the other callbacks do nothing and report false.
 */
package com.velvara.lccontroller.store;

import com.velvara.lccontroller.action.IAction;

public class StoreListener implements IStoreListener {

    @Override
    public boolean isListening(IAction action) {
        return false;
    }

    @Override
    public boolean onPosted(IAction action) {
        return false;
    }

    @Override
    public boolean onHandled(IAction action) {
        return false;
    }

    @Override
    public boolean onCancelled(IAction action) {
        return false;
    }

    @Override
    public void onUpdate(StoreUpdateEvent updateEvent) {

    }

}
