package com.lorreno.controller.core;

import com.lorreno.controller.action.Action;

/**
 * Takes the actions of one screen.
 */
public interface Controller {

    void dispatch(Action action);
}
