/*
 * Contract for objects that take an action and report a boolean outcome.
 */
package com.velvara.lccontroller;

import com.velvara.lccontroller.action.IAction;

public interface IActionDispatcher {

    public boolean dispatchAction(IAction action);
}
