/*
 * Contract for a controller that receives actions through post, returning nothing.
 */
package com.velvara.lccontroller;

import com.velvara.lccontroller.action.IAction;

public interface IController {

    public void post(IAction action);
}
