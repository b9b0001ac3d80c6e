/*
 * Contract for a check that takes an action and answers true or false.
 */
package com.velvara.lccontroller;

import com.velvara.lccontroller.action.IAction;

public interface IActionFilter {

    public boolean filter(IAction action);
}
