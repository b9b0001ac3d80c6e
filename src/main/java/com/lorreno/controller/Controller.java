/*
 * Static entry point linking a root EventDispatcher to a Registry of named commands. init must run
 * before any other method, because it fills the static fields: it takes the dispatcher from the
 * holder's provider, resets it and starts an empty registry. Registering a command records it by
 * name and attaches its action bus as a child of the root; unregistering removes both.
 */
package com.lorreno.controller;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.router.Dispatcher;
import com.lorreno.controller.router.Registry;

public class Controller {

     private static ProviderHolder holder;
     private static EventDispatcher dispatcher;
     private static  Registry commands;

     public static Dispatcher getCommand(String name){
        return commands.find(name);
     }

    public static void dispatch(final Action action){
        dispatcher.postAction(action);
    }

    public static void init(final ProviderHolder p){
         holder =p;
         dispatcher=holder.getProvider().getDispatcher();
         dispatcher.reset();
         commands=new Registry();
    }

    public static void addChild( GlobalDispatcher e){
         dispatcher.addChild(e);
    }

    public static void registerCommand(String name,Dispatcher dispatcher){
        commands.register(name,dispatcher);
        // The parameter shadows the static field, so the root dispatcher is reached through the
        // class name.
        Controller.dispatcher.addChild(dispatcher.getActionBus());
    }

    public static void removeChild(GlobalDispatcher e){
        dispatcher.removeChild(e);
    }

    public static void unregisterCommand(String name,Dispatcher dispatcher){
        commands.unregister(name);
        Controller.dispatcher.removeChild(dispatcher.getActionBus());
    }


}
