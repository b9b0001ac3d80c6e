/*
 * Notifies listeners that an action finished: when the action is a BaseAction, doWork calls
 * onFinish on each of its listeners whose matches accepts it, and any other Action type produces
 * no calls.
 */
package com.lorreno.controller.dispatch;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.BaseAction;

public class AfterTask extends ActionTask
{
    
    public AfterTask(Action action)
    {
        super(action);
    }
    
    @Override
    public void doWork()
    {
        if (getAction() instanceof BaseAction)
        {
            for (ActionListener listener : ((BaseAction) getAction()).getListeners())
            {
                if (listener.matches(getAction()))
                {
                    listener.onFinish(getAction());
                }
            }
        }
    }
    
}
