/*
 * Subclass of EventDispatcher whose reset does nothing.
 */
package com.mm.android.lc.common;

import com.lorreno.controller.EventDispatcher;

public class LorreNoControllerAdapter extends EventDispatcher {
    @Override
    public void reset() {
    }
}
