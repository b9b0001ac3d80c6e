/*
 * Front end over a GlobalDispatcher: handlers and listeners added here are forwarded to that bus,
 * postAction hands actions to it, and the bus is given this object as its poster at construction.
 * Listeners are also kept in a local list for dispatchToHandlers, which resolves one callback by
 * code or name and then gives an event to the first matching listener. As an ActionListener it
 * accepts every action and returns false from each hook.
 */
package com.lorreno.controller.router;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lorreno.controller.ActionPoster;
import com.lorreno.controller.GlobalDispatcher;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.dispatch.Handler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dispatcher implements ActionListener, ActionPoster
{
    
    private GlobalDispatcher actionBus = new GlobalDispatcher();
    
    private List<EventCallback> callbacks = new ArrayList<>();
    
    private Map<String, EventCallback> handlersByName = new HashMap<>();
    
    private SparseArray<EventCallback> handlersById = new SparseArray<>();
    
    private Map<Class<?>, EventCallback> handlersByClass = new HashMap<>();
    
    private Map<String, EventCallback> handlersByKey = new HashMap<>();
    
    private List<Listener> listeners = new ArrayList<>();
    
    public Dispatcher()
    {
        // Registering this as poster ties the bus back to this instance before any handler or
        // listener can be added.
        actionBus.setPoster(this);
    }
    
    public GlobalDispatcher getActionBus()
    {
        return actionBus;
    }
    
    public void addHandler(Handler2 handler)
    {
        getActionBus().addHandler(handler);
    }
    
    /**
     * Interceptors go only to the bus and never into the local listeners list, so
     * dispatchToHandlers does not see them.
     */
    public void addInterceptor(ActionListener interceptor)
    {
        getActionBus().addListener(interceptor);
    }
    
    /**
     * The local list skips duplicates, but the bus receives the listener on every call.
     */
    public void addListener(Listener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
        getActionBus().addListener(listener);
    }
    
    public void removeListener(Listener listener)
    {
        listeners.remove(listener);
        getActionBus().getListeners().remove(listener);
    }
    
    @Override
    public boolean onError(Action action, Exception error)
    {
        return false;
    }
    
    public void onReady()
    {
        
    }
    
    @Override
    public boolean matches(Action action)
    {
        return true;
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
    
    /**
     * Uses the same code-then-name lookup as BaseRouter; afterwards only the first listener whose
     * matches returns true receives a fresh empty Event2, even if a callback already ran.
     */
    public void dispatchToHandlers(Action action)
    {
        EventCallback eventCallback = null;
        if (action.getCode() != 0)
        {
            eventCallback = handlersById.get(action.getCode());
        }
        else if (!TextUtils.isEmpty(action.getAction()))
        {
            eventCallback = handlersByName.get(action.getAction());
        }
        if (eventCallback != null)
        {
            eventCallback.onEvent(new Event2());
        }
        for (Listener listener : listeners)
        {
            if (listener.matches(action))
            {
                listener.onEvent(new Event2());
                break;
            }
        }
    }
    
    @Override
    public void postAction(Action action)
    {
        getActionBus().postAction(action);
    }
}
