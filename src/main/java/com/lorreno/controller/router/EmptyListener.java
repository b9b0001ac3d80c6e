/*
 * No-op Listener: matches rejects every action, each lifecycle hook returns false with no side
 * effects, and onEvent ignores its event, so routers that pick the first matching listener always
 * pass over it.
 */
package com.lorreno.controller.router;

import com.lorreno.controller.action.Action;

public class EmptyListener implements Listener
{



    @Override
    public boolean onError(Action action, Exception error)
    {
        
        return false;
    }



    @Override
    public boolean matches(Action action)
    {
        
        return false;
    }

    @Override
    public void onEvent(Event2 eventCallback)
    {
        
    }

    @Override
    public boolean onStart(Action action)
    {
        return false;
    }

    @Override
    public boolean onFinish(Action action)
    {
        return false;
    }

    @Override
    public boolean onCancel(Action action)
    {
        return false;
    }
    
}
