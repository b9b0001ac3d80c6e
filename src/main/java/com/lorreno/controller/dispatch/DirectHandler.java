/*
 * Handler that runs its handling on the calling side: dispatchAction wraps the action in a
 * HandleTask bound to this handler, executes it in CurrentThread mode and always returns true,
 * while canHandle and handle return false.
 */
package com.lorreno.controller.dispatch;

import com.lorreno.controller.action.Action;
import com.lorreno.task.TaskRunner;
import com.lorreno.task.core.ThreadMode;

public class DirectHandler extends AbstractHandler
{
    


    @Override
    public boolean canHandle(Action action)
    {
        return false;
    }

    @Override
    public boolean dispatchAction(Action action)
    {
        HandleTask handleTask = new HandleTask(action, this);
        TaskRunner.getInstance().execute(handleTask, ThreadMode.CurrentThread);
        return true;
    }

    @Override
    public boolean handle(Action action)
    {
        return false;
    }
    
    
}
