/*
 * Keeps an ordered, duplicate-free list of child dispatchers. Its own posting, dispatching and
 * listener callbacks do nothing and return false, so subclasses supply the routing.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.Action;

import java.util.ArrayList;
import java.util.List;

public class ChildDispatcher extends DispatcherBase{

    /**
     * Insertion order is the order in which EventDispatcher offers an action to children.
     */
    private List<DispatcherBase> children=new ArrayList<>();

    @Override
    public void postAction(Action e) {

    }

    @Override
    public boolean dispatchAction(Action e) {
        return false;
    }

    public void addChild(DispatcherBase b){
        if(!children.contains(b)) {
            children.add(b);
        }
    }

    @Override
    public boolean onError(Action e, Exception err) {
        return false;
    }

    public void removeChild(DispatcherBase b){
        children.remove(b);
    }

    @Override
    public boolean matches(Action action) {
        return false;
    }

    @Override
    public boolean onStart(Action action) {
        return false;
    }

    /**
     * Returns the live list, so edits made through it skip the duplicate check in addChild.
     */
    public List<DispatcherBase> getChildren() {
        return children;
    }

    @Override
    public boolean onFinish(Action e) {
        return false;
    }

    @Override
    public boolean onCancel(Action action) {
        return false;
    }
}
