package com.mm.android.commonlib.handler;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.dispatch.AbstractHandler;

/**
 * Registers another handler under a dispatcher while keeping that handler's own threading: every
 * call, dispatching included, goes to the wrapped handler.
 */
public class ProxyHandler extends AbstractHandler {
    private final AbstractHandler handler;

    public ProxyHandler(AbstractHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean canHandle(Action action) {
        return handler.canHandle(action);
    }

    @Override
    public boolean handle(Action action) {
        return handler.handle(action);
    }

    @Override
    public boolean dispatchAction(Action action) {
        return handler.dispatchAction(action);
    }
}
