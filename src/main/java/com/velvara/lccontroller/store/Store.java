/*
 * Extends BaseStore with its own list of action listeners. Each action callback is forwarded to
 * the first listener that reports interest. The no-argument constructor can obtain a view
 * controller from the createViewController hook and add itself to that controller's stores.
 * addStoreListener then wires a listener both to the controller's action callbacks and to the
 * store's update broadcasts.
 */
package com.velvara.lccontroller.store;

import com.velvara.lccontroller.IUILivecycle;
import com.velvara.lccontroller.action.IAction;
import com.velvara.lccontroller.action.IActionListener;
import com.velvara.lccontroller.viewcontroller.BaseViewController;

import java.util.ArrayList;
import java.util.List;

public class Store extends BaseStore implements IUILivecycle {

    public Store() {
        // The hook runs inside the constructor, so an override must not rely on fields of a
        // subclass, which are not yet initialised.
        BaseViewController baseViewController = createViewController();
        if (baseViewController != null) {
            setViewController(baseViewController);
            // Registers with the controller so that its store dispatch reaches this store.
            baseViewController.addStore(this);
        }
    }

    public Store(BaseViewController baseViewController) {
        // Unlike the no-argument constructor, this one does not add the store to the controller's
        // store list.
        super(baseViewController);
    }

    /**
     * Package-private list that allows duplicates and nulls.
     */
    List<IActionListener> mActionListeners = new ArrayList<>();
    public void addActionListener(IActionListener listener) {
        mActionListeners.add(listener);
    }

    public void removeActionListener(IActionListener listener) {
        mActionListeners.remove(listener);
    }

    protected List<IActionListener> getActionListeners() {
        return mActionListeners;
    }

    public void addStoreListener(IStoreListener storeListener) {
        // Needs a non-null view controller; the listener receives action callbacks from the
        // controller and broadcast updates from this store.
        getViewController().addActionListener(storeListener);
        addStoreUpdateListener(storeListener);
    }


    @Override
    public boolean onPosted(IAction action) {
        // Only the first interested listener is called, and true is returned whatever that
        // listener returns. For example, with A not listening and B and C listening, only B gets
        // onPosted.
        for (IActionListener actionListener : mActionListeners) {
            if (actionListener.isListening(action)) {
                actionListener.onPosted(action);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onHandled(IAction action) {
        for (IActionListener actionListener : mActionListeners) {
            if (actionListener.isListening(action)) {
                actionListener.onHandled(action);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCancelled(IAction action) {
        for (IActionListener actionListener : mActionListeners) {
            if (actionListener.isListening(action)) {
                actionListener.onCancelled(action);
                return true;
            }
        }
        return false;
    }

    /**
     * Hook for subclasses; the default null leaves the store without a controller.
     */
    public  BaseViewController createViewController() {
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
