/*
 * Callbacks for an action's lifecycle; matches decides whether dispatchers attach the listener to
 * an action.
 */
package com.lorreno.controller.action;

public interface ActionListener {
     boolean onError(Action action,Exception err);
     boolean matches(Action action);
     boolean onStart(Action e);
     boolean onFinish(Action action);
     boolean onCancel(Action action);

}
