/*
 * Base for actions that carry their own listener list and a weak link to an owner.
 */
package com.lorreno.controller.action;

import com.lorreno.controller.dispatch.ActionOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAction implements Action{


    private List<ActionListener> listeners=new ArrayList<>();

    public List<ActionListener> getListeners() {
        return listeners;
    }

    /**
     * Weak, so holding the action does not keep its owner reachable.
     */
    private WeakReference<ActionOwner>ownerRef;

    public void setOwner(final ActionOwner owner){
        this.ownerRef=new WeakReference<>(owner);

    }

    /**
     * Puts the newest listener first and ignores repeats by equals, so several dispatchers can
     * attach the same listener without duplicating it.
     */
    public void addListener(final ActionListener listener){
        if(!listeners.contains(listener)) {
            listeners.add(0, listener);
        }
    }
}
