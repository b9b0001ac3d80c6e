/*
 * Store variant that registers itself with its view controller on every path that sets one. It
 * keeps its own action listeners and store listeners. Action callbacks go to the first interested
 * action listener. notifyDataChanged(IAction) reaches the keyed listeners and then the first
 * interested store listener.
 */
package com.velvara.lccontroller.store;

import com.velvara.lccontroller.IUILivecycle;
import com.velvara.lccontroller.action.IAction;
import com.velvara.lccontroller.action.IActionListener;
import com.velvara.lccontroller.viewcontroller.BaseViewController;

import java.util.ArrayList;
import java.util.List;

public class StoreEx extends BaseStore implements IUILivecycle {

    public StoreEx() {
        // Registration happens through the overridden setViewController, which calls addStore.
        BaseViewController baseViewController = createViewController();
        if (baseViewController != null) {
            setViewController(baseViewController);
        }
    }

    public StoreEx(BaseViewController baseViewController) {
        // The BaseStore constructor assigns the field directly rather than calling
        // setViewController, so the addStore call below is needed to register.
        super(baseViewController);
        if (baseViewController != null) {
            baseViewController.addStore(this);
        }
    }

    @Override
    public void setViewController(BaseViewController baseViewController) {
        // Each controller set here gets this store added; addStore ignores repeats. The previously
        // set controller's store list is left unchanged.
        super.setViewController(baseViewController);
        if (baseViewController != null) {
            baseViewController.addStore(this);
        }
    }

    /**
     * Nulls are ignored here, but duplicates are kept.
     */
    List<IActionListener> mActionListeners = new ArrayList<>();
    public void addActionListener(IActionListener listener) {
        if (listener != null) mActionListeners.add(listener);
    }

    public void removeActionListener(IActionListener listener) {
        if (listener != null) mActionListeners.remove(listener);
    }

    protected List<IActionListener> getActionListeners() {
        return mActionListeners;
    }

    /**
     * Kept apart from the broadcast list, so notifyDataChanged() and
     * notifyDataChanged(StoreUpdateEvent) do not reach these listeners.
     */
    List<IStoreListener> mStoreListeners = new ArrayList<>();

    public void addStoreListener(IStoreListener storeListener) {
        if (storeListener != null && !mStoreListeners.contains(storeListener)) {
            // Needs a non-null view controller; the listener is added there as an action listener
            // and kept here for update notifications.
            getViewController().addActionListener(storeListener);
            mStoreListeners.add(storeListener);
        }
    }

    @Override
    public void notifyDataChanged(IAction action) {
        // Keyed listeners are notified first; then only the first store listener whose isListening
        // returns true gets a new event.
        super.notifyDataChanged(action);
        for (IStoreListener storeListener : mStoreListeners) {
            if (storeListener.isListening(action)) {
                storeListener.onUpdate(new StoreUpdateEvent());
                break;
            }
        }
    }

    @Override
    public boolean onPosted(IAction action) {
        // First-match forwarding, as in Store: later interested listeners are skipped, and true
        // means a listener was found.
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
     * Hook called from the no-argument constructor; the default null sets no controller.
     */
    public BaseViewController createViewController() {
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
