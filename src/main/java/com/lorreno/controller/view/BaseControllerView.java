package com.lorreno.controller.view;

import com.lorreno.controller.callback.ControllerCallbackListener;

/**
 * A controller view that keeps its listener; subclasses set it.
 */
public class BaseControllerView implements LcController {

    private ControllerCallbackListener viewListener;

    @Override
    public void setViewListener(ControllerCallbackListener listener) {
        this.viewListener = listener;
    }

    @Override
    public ControllerCallbackListener getViewListener() {
        return viewListener;
    }
}
