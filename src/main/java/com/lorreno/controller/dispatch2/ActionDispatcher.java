/*
 * Routes an action through a fixed sequence: matching listeners get onStart, the first registered
 * ActionHandler that accepts it handles it, matching routers and listeners get onFinish, and
 * actions with a non-empty name are then forwarded to every registered poster. The observer lists
 * come from ObserverRegistry, while the handler chain is kept here in registration order.
 * Finishing can happen inside dispatchAction, so a listener may see onStart and onFinish before
 * any poster receives the action.
 */
package com.lorreno.controller.dispatch2;

import android.text.TextUtils;

import com.lorreno.controller.ActionPoster;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.router.BaseRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionDispatcher extends ObserverRegistry implements Serializable {

    /**
     * Scanned in insertion order by dispatchAction, so the earliest added handler that accepts an
     * action wins; duplicates are not filtered.
     */
    private List<ActionHandler> actionHandlers = new ArrayList<>();

    @Override
    public void postAction(Action action) {
        for (ActionListener al : getHandlers()) {
            if (al.matches(action)) {
                al.onStart(action);
            }
        }

        dispatchAction(action);

        // Only named actions are forwarded to the registered posters
        if(!TextUtils.isEmpty(action.getAction())) {
            for (ActionPoster poster : getListeners()) {
                poster.postAction(action);
            }
        }

        super.postAction(action);
    }

    public void addActionHandler(ActionHandler interfaceHandler) {
        actionHandlers.add(interfaceHandler);
    }

    @Override
    public boolean onFinish(Action action) {
        notifyFilters(action);
        notifyHandlers(action);
        // Routers are notified first, then listeners, and the result is whatever the base class
        // reports, which is false.
        return super.onFinish(action);
    }

    @Override
    public boolean dispatchAction(Action action) {
        boolean accepted = false;

        // The first accepting handler takes the action; conditional handlers finish it right away
        for (ActionHandler interfaceHandler : actionHandlers) {
            if (interfaceHandler.accepts(action)) {
                interfaceHandler.handle(action);
                accepted = true;
                // A non-conditional handler that accepts leaves onFinish uncalled by this method.
                if (interfaceHandler instanceof ConditionalHandler) {
                    onFinish(action);
                }
                break;
            }
        }

        if (!accepted) {
            onFinish(action);
        }

        // The return value comes from the base class and does not reflect whether a handler
        // accepted.
        return super.dispatchAction(action);
    }

    protected void notifyFilters(Action action) {
        for (BaseRouter ar : getFilters()) {
            if (ar.matches(action)) {
                ar.onFinish(action);
            }
        }
    }

    protected void notifyHandlers(Action action) {
        for (ActionListener al : getHandlers()) {
            if (al.matches(action)) {
                al.onFinish(action);
            }
        }
    }

    /**
     * Inner rather than static, so creating one needs an enclosing ActionDispatcher instance; with
     * accepts returning false, only a subclass overriding it can be chosen by dispatchAction.
     */
    public class ConditionalHandler implements ActionHandler, Serializable {
        @Override
        public boolean accepts(Action action) {
            return false;
        }

        @Override
        public boolean handle(Action action) {
            return false;
        }

    }


    public interface ActionHandler {
        boolean accepts(Action action);

        boolean handle(Action action);
    }


    public class DefaultHandler implements ActionHandler, Serializable {

        @Override
        public boolean accepts(Action action) {
            return false;
        }

        @Override
        public boolean handle(Action action) {
            return false;
        }
    }
}
