/*
 * Base task holding one action, which subclasses read through getAction; postToMainThread submits
 * this task to the shared TaskRunner in MainThread mode.
 */
package com.lorreno.controller.dispatch;

import com.lorreno.controller.action.Action;
import com.lorreno.task.TaskRunner;
import com.lorreno.task.core.BaseTask;
import com.lorreno.task.core.ThreadMode;

public class ActionTask extends BaseTask
{
    
    private Action action;
    
    public ActionTask(Action action)
    {
        this.action = action;
    }
    
    public Action getAction()
    {
        return action;
    }
    
    /**
     * Does nothing here; the listener-notifying subclasses override it.
     */
    @Override
    public void doWork()
    {
        
    }
    
    public void postToMainThread()
    {
        TaskRunner.getInstance().execute(this, ThreadMode.MainThread);
    }
}
