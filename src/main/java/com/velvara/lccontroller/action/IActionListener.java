/*
 * Four boolean callbacks, each taking an action; ActionListener answers false to each.
 */
package com.velvara.lccontroller.action;

public interface IActionListener {

    public boolean isListening(IAction action);

    public boolean onHandled(IAction action);

    public boolean onCancelled(IAction action);

    public boolean onPosted(IAction action);

}
