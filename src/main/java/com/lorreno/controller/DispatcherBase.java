/*
 * Holds state shared by dispatchers: a handler list consulted in order when routing, and a
 * listener list matched against actions.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.Dispatchable;
import com.lorreno.controller.dispatch.AbstractHandler;
import com.lorreno.controller.dispatch.Handler2;
import com.lorreno.controller.dispatch.ThreadedHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class DispatcherBase implements Dispatchable,ActionListener,ActionPoster {

    private List<AbstractHandler> handlers=new ArrayList<>();
    private List<ActionListener> listeners=new ArrayList<>();

    public List<AbstractHandler> getHandlers() {
        return handlers;
    }

    /**
     * An AbstractHandler is added only once. Any other Handler2 is wrapped in a new
     * ThreadedHandler on every call, so adding the same plain handler twice gives two entries.
     */
    public void addHandler(Handler2 h){
        if(h instanceof AbstractHandler){
            if(!handlers.contains(h)) {
                handlers.add((AbstractHandler) h);
            }
        }else{
            handlers.add(new ThreadedHandler(h));
        }
    }

    public void addListener(final ActionListener listener){
        // Inserts at the front, so the newest listener is checked first; duplicates are not
        // filtered.
        listeners.add(0,listener);
    }

    public List<ActionListener> getListeners() {
        return listeners;
    }
}
