/*
 * Keeps store update listeners in one broadcast list and in lookup tables keyed by tag, action id,
 * action name or class, and notifies them through the matching notifyDataChanged overload. It also
 * acts as an action listener that accepts every action but does nothing with it, leaving the
 * callbacks for subclasses to override. The optional view controller reference is held here for
 * subclasses that register themselves with it.
 */
package com.velvara.lccontroller.store;

import android.text.TextUtils;
import android.util.SparseArray;

import com.velvara.lccontroller.action.IAction;
import com.velvara.lccontroller.action.IActionListener;
import com.velvara.lccontroller.viewcontroller.BaseViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseStore implements IActionListener {

    /**
     * Null after the no-argument constructor until setViewController is called.
     */
    private BaseViewController mController;

    public BaseStore() {

    }

    public BaseStore(BaseViewController baseViewController) {
        // Runs the empty no-argument constructor first, then stores the controller without
        // registering this store with it.
        this();
        mController = baseViewController;
    }

    public void setViewController(BaseViewController baseViewController) {
        mController = baseViewController;
    }

    public BaseViewController getViewController() {
        return mController;
    }

    /**
     * Broadcast listeners, reached only by notifyDataChanged() and
     * notifyDataChanged(StoreUpdateEvent).
     */
    private List<IStoreUpdateListener> mStoreUpdateListeners = new ArrayList<>();
    /**
     * Each keyed table holds at most one listener per key; adding under an existing key replaces
     * the previous listener.
     */
    private Map<String,IStoreUpdateListener> mStoreUpdateListenersWithActionName = new HashMap<>();
    private SparseArray<IStoreUpdateListener> mStoreUpdateListenersWithActionId = new SparseArray<>();
    private Map<Class<?>,IStoreUpdateListener> mStoreUpdateListenersWithInterface = new HashMap<>();
    private Map<String,IStoreUpdateListener> mStoreUpdateListenersWithTag = new HashMap<>();

    /**
     * Null and already-present listeners (by equals) are ignored, so each listener is notified at
     * most once per broadcast.
     */
    public void addStoreUpdateListener(IStoreUpdateListener storeUpdateListener) {
        if (storeUpdateListener != null && !mStoreUpdateListeners.contains(storeUpdateListener))
            mStoreUpdateListeners.add(storeUpdateListener);
    }

    public void removeStoreUpdateListener(IStoreUpdateListener storeUpdateListener) {
        if (storeUpdateListener != null) mStoreUpdateListeners.remove(storeUpdateListener);
    }

    /**
     * Any tag is accepted, but notifyDataChanged(String) skips empty or null tags, so a listener
     * stored under one is never notified by that method.
     */
    public void addStoreUpdateListenerForTag(String tag, IStoreUpdateListener storeUpdateListener) {
        mStoreUpdateListenersWithTag.put(tag, storeUpdateListener);
    }

    public void removeStoreUpdateListener(String tag) {
        // Empty or null tags are ignored here as well.
        if (!TextUtils.isEmpty(tag)) mStoreUpdateListenersWithTag.remove(tag);
    }

    public void addStoreUpdateListenerForAction(String actionName, IStoreUpdateListener listener) {
        mStoreUpdateListenersWithActionName.put(actionName, listener);
    }

    public void addStoreUpdateListenerForAction(int actionId, IStoreUpdateListener listener) {
        mStoreUpdateListenersWithActionId.put(actionId,listener);
    }

    public void addStoreUpdateListenerForInterface(Class<?> interfaceClass, IStoreUpdateListener listener) {
        // Lookup is by exact Class key, so a listener stored for an interface is not found when a
        // class that implements it is passed.
        mStoreUpdateListenersWithInterface.put(interfaceClass, listener);
    }

    /**
     * 通知Store的UpdateListeners
     * @param updateEvent
     */
    public void notifyDataChanged(StoreUpdateEvent updateEvent) {
        // Notifies in registration order. The list is iterated directly, so onUpdate must not add
        // or remove broadcast listeners.
        for (IStoreUpdateListener storeUpdateListener : mStoreUpdateListeners) {
            storeUpdateListener.onUpdate(updateEvent);
        }
    }

    public void notifyDataChanged() {
        // Sends a new empty event to every broadcast listener.
        notifyDataChanged(new StoreUpdateEvent());
    }

    public void notifyDataChanged(IAction action) {
        IStoreUpdateListener storeUpdateListener = null;
        // A non-zero id takes precedence and the name is then not consulted. For example, an
        // action with id 5 and name "save" reaches only the listener stored under 5, and reaches
        // nothing if none is stored there. Id 0 means the action has no id.
        if (action.getActionId() != 0) {
            storeUpdateListener = mStoreUpdateListenersWithActionId.get(action.getActionId());
        } else if (!TextUtils.isEmpty(action.getActionName())) {
            storeUpdateListener = mStoreUpdateListenersWithActionName.get(action.getActionName());
        }

        if (storeUpdateListener != null) {
            // Reaches at most one keyed listener and none of the broadcast list.
            storeUpdateListener.onUpdate(new StoreUpdateEvent());
        }
    }

    public void notifyDataChanged(String tag) {
        IStoreUpdateListener storeUpdateListener = null;
        if (!TextUtils.isEmpty(tag)) {
            storeUpdateListener = mStoreUpdateListenersWithTag.get(tag);
        }

        if (storeUpdateListener != null) {
            storeUpdateListener.onUpdate(new StoreUpdateEvent());
        }
    }

    public void notifyDataChanged(Class<?> interfaceClass) {
        IStoreUpdateListener storeUpdateListener = null;

        if (interfaceClass != null) {
            storeUpdateListener = mStoreUpdateListenersWithInterface.get(interfaceClass);
        }

        if (storeUpdateListener != null) {
            storeUpdateListener.onUpdate(new StoreUpdateEvent());
        }
    }




    @Override
    public boolean isListening(IAction action) {
        // Accepts every action, so a controller that checks isListening delivers every action to
        // this store.
        return true;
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
}
