/*
 * Root dispatcher that Controller posts every action into. Dispatching first attaches interested
 * listeners to the action. It then offers the action to its own handlers in order and, if none
 * accepts, to each child in insertion order until one reports it handled. GlobalDispatcher
 * children are also kept in subDispatchers so their listeners are attached here before the child
 * itself is asked. An action that nothing handles gets an AfterTask run on the main thread.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.BaseAction;
import com.lorreno.controller.dispatch.AbstractHandler;
import com.lorreno.controller.dispatch.AfterTask;
import com.lorreno.controller.dispatch.FinishTask;
import com.lorreno.controller.dispatch.Handler2;
import com.lorreno.task.TaskRunner;
import com.lorreno.task.core.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher extends ChildDispatcher {

    /**
     * The subset of children that are GlobalDispatchers, used only to gather listeners.
     */
    List<GlobalDispatcher> subDispatchers=new ArrayList<GlobalDispatcher>();



    @Override
    public void postAction(final Action e) {
        if(!dispatchAction(e)) {
            final AfterTask r =new AfterTask(e);
             TaskRunner.getInstance().execute(r, ThreadMode.MainThread);
        }
    }

    public void addChild(DispatcherBase child){
        // A GlobalDispatcher is tracked in both lists: here for listener collection, and in the
        // parent list for dispatch.
        if(child instanceof GlobalDispatcher && !subDispatchers.contains(child)){
            subDispatchers.add((GlobalDispatcher) child);
        }
        super.addChild(child);
    }

    public void removeChild(DispatcherBase child){
        if(child instanceof  GlobalDispatcher){
           subDispatchers.remove(child);
        }
        super.removeChild(child);
    }

    public void reset(){

    }

    private boolean dispatchToHandlers(Action e) {
        // The first handler whose canHandle is true wins. A FinishTask is posted to the main
        // thread before that handler's dispatchAction runs, and later handlers are not asked.
        for(final AbstractHandler h:getHandlers()){
            if(h.canHandle(e)){
                final FinishTask runner=new FinishTask(e);
                runner.postToMainThread();
                h.dispatchAction(e);
                return true;
            }
        }
        return false;
    }

    private boolean dispatchToChildren(Action e) {
        for(DispatcherBase d:getChildren()){
            if(d.dispatchAction(e)){
                return true;
            }
        }
        return false;
    }

    private void collectListeners(Action action) {
        // Only BaseAction carries a listener list, so other actions skip collection entirely.
        if(!( action instanceof BaseAction)){
            return;
        }
        final BaseAction a=(BaseAction)action;
        for(GlobalDispatcher dp: subDispatchers){
            for(ActionListener l:dp.getListeners()){
                if(l.matches(action)){
                    a.addListener(l);
                }
            }
        }

        // The dispatcher adds itself at most once, however many handlers can take the action.
        for(Handler2 d:getHandlers()){
            if(d.canHandle(action)){
                a.addListener(this);
                break;
            }
        }

        if(matches(action)){
            a.addListener(this);
        }

    }

    @Override
    public boolean dispatchAction(final Action e) {
        collectListeners(e);
        if(dispatchToHandlers(e)){
            return true;
        }else{
            return dispatchToChildren(e);
        }
    }
}
