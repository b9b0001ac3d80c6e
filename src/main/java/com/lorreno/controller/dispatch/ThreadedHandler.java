/*
 * Decorator that forwards canHandle and handle to a wrapped Handler2 and supplies dispatchAction,
 * which binds a HandleTask to this wrapper and runs it in CurrentThread mode, so the wrapped
 * handler's handle runs inside that task's error and lifecycle reporting.
 */
package com.lorreno.controller.dispatch;

import com.lorreno.controller.action.Action;
import com.lorreno.task.TaskRunner;
import com.lorreno.task.core.ThreadMode;

public class ThreadedHandler extends AbstractHandler
{
    private Handler2 handler;
    
    public ThreadedHandler(Handler2 handler)
    {
        this.handler = handler;
    }
    
    @Override
    public boolean canHandle(Action action)
    {
        return handler.canHandle(action);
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
        return handler.handle(action);
    }
    
}
