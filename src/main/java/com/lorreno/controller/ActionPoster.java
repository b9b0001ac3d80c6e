/*
 * Single-method contract for anything that accepts an action to route onward.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.Action;

public interface ActionPoster {
     void postAction(final Action e);

}
