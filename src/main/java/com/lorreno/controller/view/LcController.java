package com.lorreno.controller.view;

import com.lorreno.controller.callback.ControllerCallbackListener;

/**
 * The view side of a BaseController: the listener set here hears what the controller reports.
 */
public interface LcController {

    void setViewListener(ControllerCallbackListener listener);

    ControllerCallbackListener getViewListener();
}
