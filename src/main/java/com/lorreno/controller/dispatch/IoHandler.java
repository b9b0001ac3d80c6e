/*
 * Same shape as DirectHandler, but dispatchAction submits the HandleTask in IO mode, so the
 * handling runs on the TaskRunner's IO side; canHandle and handle return false for every action.
 */
package com.lorreno.controller.dispatch;

import com.lorreno.controller.action.Action;
import com.lorreno.task.TaskRunner;
import com.lorreno.task.core.ThreadMode;

public class IoHandler extends AbstractHandler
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
        TaskRunner.getInstance().execute(handleTask, ThreadMode.IO);
        return true;
    }
    
    @Override
    public boolean handle(Action action)
    {
        return false;
    }
    
}
