/*
 * Router that adds an ordered listener list and an interceptor list to BaseRouter: routeAction
 * gives an event to the first matching listener, and the action hooks forward to the first
 * matching interceptor. It registers itself, and later each added listener, with an
 * ObserverRegistry host that comes from createHost at construction or is passed to setHost.
 */
package com.lorreno.controller.router;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.dispatch2.ObserverRegistry;

import java.util.ArrayList;
import java.util.List;

public class ListenerRouter extends BaseRouter
{
    List<ActionListener> interceptors = new ArrayList<>();
    
    List<Listener> listeners = new ArrayList<>();
    
    public ListenerRouter()
    {
        // createHost is called from the constructor, so a subclass override runs before that
        // subclass's own field initializers; here it returns null, leaving no host.
        ObserverRegistry host = createHost();
        if (host != null)
        {
            setHost(host);
        }
    }
    
    @Override
    public void routeAction(Action action)
    {
        super.routeAction(action);
        
        for (Listener listener : listeners)
        {
            if (listener.matches(action))
            {
                listener.onEvent(new Event2());
                break;
            }
        }
    }
    
    public void addInterceptor(ActionListener interceptor)
    {
        if (interceptor != null)
        {
            interceptors.add(interceptor);
        }
    }
    
    public void addListener(Listener listener)
    {
        // A host must be set before this call, otherwise getHost() is null and registering the
        // listener throws NullPointerException.
        if (listener != null && !listeners.contains(listener))
        {
            getHost().addHandler(listener);
            listeners.add(listener);
        }
    }
    
    @Override
    public void setHost(ObserverRegistry host)
    {
        super.setHost(host);
        if (host != null)
        {
            // Each non-null host passed here gets this router added as a handler.
            host.addHandler(this);
        }
    }
    
    public ObserverRegistry createHost()
    {
        return null;
    }
    
    public void onStart()
    {
        
    }
    
    public void onStop()
    {
        
    }
    
    @Override
    public boolean onStart(Action action)
    {
        boolean find = false;
        // Only the first interceptor whose matches accepts the action is called, and the result is
        // true if one was found: with interceptors A (no match) and B (match), only B.onStart runs
        // and true is returned.
        for (ActionListener listener : interceptors)
        {
            if (listener.matches(action))
            {
                listener.onStart(action);
                find = true;
                break;
            }
        }
        return find;
    }
    
    @Override
    public boolean onFinish(Action action)
    {
        boolean find = false;
        for (ActionListener listener : interceptors)
        {
            if (listener.matches(action))
            {
                listener.onFinish(action);
                find = true;
                break;
            }
        }
        return find;
    }
    
    @Override
    public boolean onCancel(Action action)
    {
        
        boolean find = false;
        for (ActionListener listener : interceptors)
        {
            if (listener.matches(action))
            {
                listener.onCancel(action);
                find = true;
                break;
            }
        }
        return find;
    }
    
}
