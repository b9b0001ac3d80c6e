/*
 * Runs one action through a Handler2 as a task and turns its lifecycle into listener
 * notifications: handle runs in doWork, a thrown exception becomes an ErrorTask, and cancellation
 * or completion posts a BeforeTask or an AfterTask. Every follow-up task is executed in MainThread
 * mode on the shared TaskRunner, whatever thread the handling itself ran on.
 */
package com.lorreno.controller.dispatch;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.BaseAction;
import com.lorreno.task.TaskRunner;
import com.lorreno.task.core.BaseTask;
import com.lorreno.task.core.ThreadMode;

public class HandleTask extends BaseTask implements ActionOwner
{
    private Action action;
    
    private Handler2 handler;
    
    public HandleTask(Action action, Handler2 handler)
    {
        this.action = action;
        this.handler = handler;
        // Only BaseAction instances get this task set as their owner; other actions are left
        // untouched.
        if (action instanceof BaseAction)
        {
            BaseAction baseAction = (BaseAction) action;
            baseAction.setOwner(this);
        }
    }
    
    @Override
    public void doWork()
    {
        try
        {
            handler.handle(action);
        }
        catch (Exception e)
        {
            ErrorTask errorTask = new ErrorTask(action, e);
            TaskRunner.getInstance().execute(errorTask, ThreadMode.MainThread);
        }
        
    }
    
    @Override
    public void onCancelled()
    {
        BeforeTask beforeTask = new BeforeTask(action);
        TaskRunner.getInstance().execute(beforeTask, ThreadMode.MainThread);
        super.onCancelled();
    }
    
    @Override
    public void onFinish()
    {
        AfterTask afterTask = new AfterTask(action);
        TaskRunner.getInstance().execute(afterTask, ThreadMode.MainThread);
        super.onFinish();
    }
    
}
