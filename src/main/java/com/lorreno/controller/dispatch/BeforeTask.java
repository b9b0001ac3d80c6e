/*
 * Notifies listeners of cancellation: for a BaseAction, doWork calls onCancel on each of its
 * listeners whose matches accepts the action; HandleTask.onCancelled posts this task to the main
 * thread.
 */
package com.lorreno.controller.dispatch;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.BaseAction;

public class BeforeTask extends ActionTask
{
    
    public BeforeTask(Action action)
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
                    listener.onCancel(getAction());
                }
            }
        }
    }
    
}
