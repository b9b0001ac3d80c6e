/*
 * Per-command action bus with its own handlers and listeners and no children. Posting tries the
 * local handlers first. An unhandled action with a non-empty action string goes to
 * Controller.dispatch, so the root EventDispatcher can route it elsewhere. Its own listener
 * callbacks all return false, so it attaches itself to an action only when one of its handlers can
 * take it.
 */
package com.lorreno.controller;

import android.text.TextUtils;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.BaseAction;
import com.lorreno.controller.dispatch.AbstractHandler;
import com.lorreno.controller.dispatch.FinishTask;
import com.lorreno.controller.dispatch.Handler2;

public class GlobalDispatcher extends DispatcherBase {

    /** The owner that posts actions into this bus (a router Dispatcher), if any. */
    private ActionPoster poster;

    public void setPoster(ActionPoster poster) {
        this.poster = poster;
    }


    /**
     * Unlike the root's version, only this bus's listeners are considered. A listener the root
     * already attached is not added twice, because BaseAction.addListener ignores repeats.
     */
    private void collectListeners(Action action) {
        if (!(action instanceof BaseAction)) {
            return;
        }
        final BaseAction a = (BaseAction) action;
        for (ActionListener l : getListeners()) {
            if (l.matches(action)) {
                a.addListener(l);
            }
        }
        for (Handler2 d : getHandlers()) {
            if (d.canHandle(action)) {
                a.addListener(this);
                break;
            }
        }
        if (matches(action)) {
            a.addListener(this);
        }
    }

    @Override
    public void postAction(Action e) {
        // An action whose string is null or empty, and that no local handler takes, goes no
        // further.
        if (!dispatchAction(e) && !TextUtils.isEmpty(e.getAction())) {
            Controller.dispatch(e);
        }
    }

    @Override
    public boolean dispatchAction(Action e) {
        collectListeners(e);
        // Uses the same first-match rule as the root: FinishTask is posted before the chosen
        // handler runs, and later handlers are skipped.
        for (final AbstractHandler h : getHandlers()) {
            if (h.canHandle(e)) {
                final FinishTask runner = new FinishTask(e);
                runner.postToMainThread();
                h.dispatchAction(e);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onError(Action action, Exception err) {
        return false;
    }

    @Override
    public boolean matches(Action action) {
        return false;
    }

    @Override
    public boolean onStart(Action action) {
        return false;
    }

    @Override
    public boolean onFinish(Action e) {
        return false;
    }

    @Override
    public boolean onCancel(Action action) {
        return false;
    }
}
