/*
 * Routes actions to registered event callbacks and broadcasts events to a callback list, while
 * acting as an ActionListener that accepts every action and returns false from each lifecycle
 * hook. routeAction picks at most one callback by the action's numeric code, falling back to its
 * name, while broadcast reaches every callback added through addCallback. The ObserverRegistry
 * host is only stored and returned here.
 */
package com.lorreno.controller.router;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionListener;
import com.lorreno.controller.dispatch2.ObserverRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseRouter implements ActionListener
{
    
    private List<EventCallback> callbacks = new ArrayList<>();
    
    private Map<String, EventCallback> handlersByName = new HashMap<>();
    
    private SparseArray<EventCallback> handlersById = new SparseArray<>();
    
    private Map<Class<?>, EventCallback> handlersByClass = new HashMap<>();
    
    private Map<String, EventCallback> handlersByKey = new HashMap<>();
    
    private ObserverRegistry host;
    
    public ObserverRegistry getHost()
    {
        return host;
    }
    
    /**
     * A non-zero code wins and the name is never consulted: code 7 reads handlersById at 7 even if
     * a name is set; code 0 with name "open" reads handlersByName; code 0 with an empty or null
     * name finds nothing and no callback runs.
     */
    public void routeAction(Action action)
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
            // The callback gets a fresh empty Event2, carrying nothing from the action.
            eventCallback.onEvent(new Event2());
        }
    }
    
    /**
     * Callbacks run in the order they were added, and each receives the same event instance.
     */
    public void broadcast(Event2 event)
    {
        for (EventCallback callback : callbacks)
        {
            callback.onEvent(event);
        }
    }
    
    public void addCallback(EventCallback callback)
    {
        // Null and already-present callbacks (compared by equals) are ignored, so each callback is
        // notified once per broadcast.
        if (callback != null && !callbacks.contains(callback))
        {
            callbacks.add(callback);
        }
    }
    
    public void setHost(ObserverRegistry host)
    {
        this.host = host;
    }

    @Override
    public boolean onError(Action action, Exception error) 
    {
        return false;
    }

    public void broadcastDefault() 
    {
        Event2 callback = new Event2();
        broadcast(callback);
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
    
    
    
}
