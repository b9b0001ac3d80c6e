/*
 * Holds the three observer lists an action dispatcher notifies (posters, routers used as filters,
 * and action listeners) and gives default dispatch and lifecycle callbacks that each return false.
 * The getters hand out the lists themselves, so entries added through them are seen by subclasses
 * during dispatch.
 */
package com.lorreno.controller.dispatch2;

import com.lorreno.controller.ActionPoster;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.Dispatchable;
import com.lorreno.controller.router.BaseRouter;

import java.util.ArrayList;
import java.util.List;

public class ObserverRegistry implements Dispatchable, ActionListener, ActionPoster {
    private List<ActionPoster> listeners = new ArrayList<>();
    private List<BaseRouter> filters = new ArrayList<>();
    private List<ActionListener> handlers = new ArrayList<>();

    public List<ActionPoster> getListeners() {
        return listeners;
    }

    @Override
    public void postAction(Action action) {

    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void addHandler(ActionListener handler) {
        handlers.add(handler);
    }

    /**
     * Routers are de-duplicated through contains, which relies on equals; listeners added through
     * addHandler are not, so a listener added twice is notified twice.
     */
    public void addFilter(BaseRouter filter) {
        if (!filters.contains(filter)) {
            filters.add(filter);
        }
    }

    @Override
    public boolean onError(Action action, Exception e) {
        return false;
    }

    public List<ActionListener> getHandlers() {
        return handlers;
    }

    @Override
    public boolean matches(Action action) {
        return false;
    }

    public List<BaseRouter> getFilters() {
        return filters;
    }

    @Override
    public boolean onStart(Action action) {
        return false;
    }

    @Override
    public boolean onFinish(Action action) {
        return false;
    }

    @Override
    public boolean dispatchAction(Action action) {
        return false;
    }

    @Override
    public boolean onCancel(Action action) {
        return false;
    }

}
