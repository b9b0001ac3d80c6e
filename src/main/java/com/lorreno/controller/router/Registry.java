/*
 * Maps string keys to Dispatcher instances: register keeps the first dispatcher for a key and
 * ignores later ones until unregister removes it, and find returns null for unknown keys.
 */
package com.lorreno.controller.router;

import java.util.HashMap;
import java.util.Map;

public class Registry
{
    private Map<String, Dispatcher> routers = new HashMap<>();
    
   
    public void unregister(String key)
    {
        routers.remove(key);
    }

    public void register(String key, Dispatcher router)
    {
        if (!routers.containsKey(key))
        {
            routers.put(key, router);
        }
    }

    public Dispatcher find(String key)
    {
        Dispatcher router = routers.get(key);
        return router;
    }
}
