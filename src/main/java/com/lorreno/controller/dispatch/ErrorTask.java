/*
 * Carries an action together with the exception its handling threw; doWork passes both to onError
 * on each listener of a BaseAction whose matches accepts the action, and HandleTask posts it to
 * the main thread.
 */
package com.lorreno.controller.dispatch;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.action.BaseAction;

public class ErrorTask extends ActionTask
{
    private Exception error;
    
    public ErrorTask(Action action, Exception e)
    {
        super(action);
        this.error = e;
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
                    listener.onError(getAction(), error);
                }
            }
        }
    }
    
}
