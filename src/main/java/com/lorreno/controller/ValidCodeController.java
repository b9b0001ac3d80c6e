package com.lorreno.controller;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.BaseAction;
import com.lorreno.controller.action.NoOpListener;

import java.util.Observable;

/**
 * Sends validation-code requests (register, reset password, retry) into the controller framework.
 * When a request has run, the observers get, on the main thread, the request's action or, if it
 * failed, the exception.
 */
public class ValidCodeController extends Observable {

    public void sendRequest(final Action request) {
        if (request instanceof BaseAction) {
            ((BaseAction) request).addListener(new NoOpListener() {
                /** The framework still finishes a failed request: its observers have the error. */
                private boolean failed;

                @Override
                public boolean matches(Action action) {
                    return action == request;
                }

                @Override
                public boolean onFinish(Action action) {
                    if (!failed) {
                        publish(action);
                    }
                    return true;
                }

                @Override
                public boolean onError(Action action, Exception err) {
                    failed = true;
                    publish(err);
                    return true;
                }
            });
        }
        Controller.dispatch(request);
    }

    private void publish(Object result) {
        setChanged();
        notifyObservers(result);
    }
}
