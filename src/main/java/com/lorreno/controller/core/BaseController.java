package com.lorreno.controller.core;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.BaseAction;
import com.lorreno.controller.callback.ControllerCallback;
import com.lorreno.controller.callback.ControllerCallbackListener;
import com.lorreno.controller.view.LcController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen's controller: it sends actions into the controller framework (Controller.dispatch) and,
 * when one has run, tells its callbacks, its controller listener and its view's listener, on the
 * main thread. It may travel in an Intent; listeners and view are not carried along.
 */
public abstract class BaseController implements Controller, Serializable {

    private static final long serialVersionUID = 1L;

    private transient List<ControllerCallbackListener> callbacks;
    private transient ControllerCallbackListener controllerListener;
    private transient LcController controllerView;

    /** Makes this controller's view; called once, by the first getControllerView. */
    public abstract LcController createControllerView();

    /** Loads the data the controller works on; subclasses that have any override it. */
    public void initData() {
    }

    public LcController getControllerView() {
        if (controllerView == null) {
            controllerView = createControllerView();
        }
        return controllerView;
    }

    public void setControllerListener(ControllerCallbackListener listener) {
        this.controllerListener = listener;
    }

    public void addCallback(ControllerCallbackListener callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void dispatch(Action action) {
        dispatchAction(action);
    }

    /**
     * Sends the action; once it has finished (or failed) everyone listening to this controller
     * hears of it.
     */
    public void dispatchAction(final Action action) {
        if (action instanceof BaseAction) {
            ((BaseAction) action).addListener(new com.lorreno.controller.action.NoOpListener() {
                private boolean failed;

                @Override
                public boolean matches(Action a) {
                    return a == action;
                }

                @Override
                public boolean onFinish(Action a) {
                    if (failed) {
                        return true;
                    }
                    report(new ControllerCallback(a, null));
                    return true;
                }

                @Override
                public boolean onError(Action a, Exception err) {
                    failed = true;
                    report(new ControllerCallback(a, err));
                    return true;
                }
            });
        }
        com.lorreno.controller.Controller.dispatch(action);
    }

    private void report(ControllerCallback callback) {
        if (callbacks != null) {
            for (ControllerCallbackListener l : new ArrayList<>(callbacks)) {
                l.onCallback(callback);
            }
        }
        if (controllerListener != null) {
            controllerListener.onCallback(callback);
        }
        LcController view = controllerView;
        if (view != null && view.getViewListener() != null) {
            view.getViewListener().onCallback(callback);
        }
    }
}
