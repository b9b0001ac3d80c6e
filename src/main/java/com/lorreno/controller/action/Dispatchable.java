/*
 * Routing contract: dispatchAction returns true when the action was handled.
 */
package com.lorreno.controller.action;

public interface Dispatchable {
    boolean dispatchAction(Action e);

}
