/*
 * Returns an action to Action's pool; other IAction types fail the cast.
 */
package com.velvara.lccontroller.action;

public class ActionRecycler {

    public static void recycler(IAction action) {
        Action.Recycler.recycle((Action) action);
    }
}
