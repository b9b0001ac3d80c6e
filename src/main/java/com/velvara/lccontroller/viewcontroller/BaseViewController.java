/*
 * Holds the stores and action listeners tied to a controller, and links controllers in pairs
 * through bind. Its action methods do nothing and return false, so subclasses such as
 * ViewControllerEx supply posting and dispatch.
 */
package com.velvara.lccontroller.viewcontroller;

import com.velvara.lccontroller.Controller;
import com.velvara.lccontroller.action.IAction;
import com.velvara.lccontroller.action.IActionListener;
import com.velvara.lccontroller.store.BaseStore;

import java.util.ArrayList;
import java.util.List;

public class BaseViewController extends Controller implements IActionListener {

    /**
     * Duplicate-free when filled through addStore.
     */
    private List<BaseStore> mStores = new ArrayList<>();

    /**
     * Duplicates are allowed, so a listener added twice receives each callback twice.
     */
    private List<IActionListener> mActionListeners = new ArrayList<>();

    public void addActionListener(IActionListener listener) {
        mActionListeners.add(listener);
    }

    public void removeActionListener(IActionListener listener) {
        mActionListeners.remove(listener);
    }

    /**
     * Returns the live list, so changes by callers affect dispatch.
     */
    public List<IActionListener> getActionListeners() {
        return mActionListeners;
    }

    public void bind(BaseViewController baseViewController) {
        // Adds each controller to the other's list through addController, so one bind call links
        // both directions.
        addController(baseViewController);
        baseViewController.addController(this);
    }

    public void addStore(BaseStore store) {
        if (!mStores.contains(store)) {
            mStores.add(store);
        }
    }

    public void removeStore(BaseStore store) {
        mStores.remove(store);
    }


    public List<BaseStore> getStores() {
        return mStores;
    }

    @Override
    public boolean dispatchAction(IAction action) {
        // Handles nothing and reports false.
        return false;
    }

    @Override
    public void post(IAction action) {

    }

    @Override
    public boolean onHandled(IAction action) {
        return false;
    }

    @Override
    public boolean isListening(IAction action) {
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
