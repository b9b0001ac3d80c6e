/*
 * Posts an action in three steps. First, interested action listeners get onPosted. Next, the
 * action goes to the first handler that can take it, and onHandled then delivers it to the stores
 * and listeners. Last, an action with a name is forwarded to the bound controllers. While an
 * action is being forwarded it is tracked in a list, so echoes from mutually bound controllers are
 * dropped.
 */
package com.velvara.lccontroller.viewcontroller;

import android.text.TextUtils;

import com.velvara.lccontroller.IController;
import com.velvara.lccontroller.action.IAction;
import com.velvara.lccontroller.action.IActionListener;
import com.velvara.lccontroller.store.BaseStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewControllerEx extends BaseViewController implements Serializable {

    /**
     * Checked in insertion order; only the first handler that accepts an action runs.
     */
    private List<IActionHandler> mActionHandlers = new ArrayList<>();

    // Actions this controller is currently forwarding to its bound controllers.
    private List<IAction> mForwardingActions = new ArrayList<>();

    /**
     * No null or duplicate check; the order of adding decides which handler wins.
     */
    public void addActionHandler(IActionHandler actionHandler) {
        mActionHandlers.add(actionHandler);
    }


    @Override
    public void post(IAction action) {
        // 先通知监听者，再分发Action，最后广播给关联的Controller
        if (mForwardingActions.contains(action)) {
            // Controllers bound through bind forward to each other. When A forwards x to B, B
            // forwards x back to A, and A returns here because x is still in its list.
            return;
        }

        // 1.通知ActionListener
        for (IActionListener listener : getActionListeners()) {
            if (listener.isListening(action)) {
                // Every interested listener is called, and their return values are ignored.
                listener.onPosted(action);
            }
        }

        // 2.分发Action
        dispatchAction(action);

        // 3.有ActionName时广播给关联的Controller
        if (!TextUtils.isEmpty(action.getActionName())) {
            // Added before forwarding so that echoes are dropped.
            mForwardingActions.add(action);
            try {
                for (IController controller : getControllers()) {
                    controller.post(action);
                }
            } finally {
                // Removed even if a bound controller throws, so the same action can be posted
                // again later.
                mForwardingActions.remove(action);
            }
        }

        // The base post does nothing.
        super.post(action);
    }


    /**
     * 交给第一个能处理的ActionHandler；SyncHandler处理后立即通知Store和监听者，
     * 没有Handler能处理时也直接通知
     *
     * @param action
     * @return
     */
    @Override
    public boolean dispatchAction(IAction action) {
        boolean preProcess = false;
        for (IActionHandler actionHandler : mActionHandlers) {
            // The boolean returned by handle is ignored.
            if (actionHandler.canHandle(action)) {
                actionHandler.handle(action);
                if (actionHandler instanceof SyncHandler) {
                    // After any other handler type, such as AsyncHandler, this method does not
                    // call onHandled.
                    onHandled(action);
                }
                preProcess = true;
                break;
            }
        }

        if (!preProcess) {
            // With no capable handler, stores and listeners are still notified.
            onHandled(action);
        }

        // The base returns false, so this returns false.
        return super.dispatchAction(action);
    }

    /**
     * 将处理结果通知到Store和ActionListener
     */
    @Override
    public boolean onHandled(IAction action) {
        // Stores are notified before action listeners.
        dispatchToStore(action);
        dispatchToActionListener(action);
        return super.onHandled(action);
    }

    protected void dispatchToStore(IAction action) {
        // 本页面的Store处理
        for (BaseStore store : getStores()) {
            // BaseStore.isListening returns true, so every store gets onHandled unless it
            // overrides isListening.
            if (store.isListening(action)) {
                store.onHandled(action);
            }
        }
    }

    protected void dispatchToActionListener(IAction action) {
        // 通知ActionListener
        for (IActionListener actionListener : getActionListeners()) {
            if (actionListener.isListening(action)) {
                // All interested listeners are called, not just the first.
                actionListener.onHandled(action);
            }
        }
    }


    /**
     * Strategy for dispatchAction: canHandle selects the handler and handle does the work.
     */
    public interface IActionHandler {

        /**
         * 当前Action是否可以被处理
         *
         * @param action
         * @return
         */
        public boolean canHandle(IAction action);

        /**
         * 处理Action
         *
         * @param action
         * @return
         */
        public boolean handle(IAction action);

    }


    /**
     * 同步处理器，处理后立即通知Store和监听者
     */
    public class SyncHandler implements IActionHandler, Serializable {

        /**
         * Returns false, so a plain SyncHandler is never chosen; a subclass must override this to
         * take actions.
         */
        @Override
        public boolean canHandle(IAction action) {
            return false;
        }

        @Override
        public boolean handle(IAction action) {
            return false;
        }
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ViewControllerEx; like
     * SyncHandler, it accepts no action until canHandle is overridden.
     */
    public class AsyncHandler implements IActionHandler, Serializable {

        @Override
        public boolean canHandle(IAction action) {
            return false;
        }

        @Override
        public boolean handle(IAction action) {
            return false;
        }
    }
}
