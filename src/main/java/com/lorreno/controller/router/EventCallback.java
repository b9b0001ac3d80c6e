/*
 * Callback receiving an Event2 from router lookups and broadcasts.
 */
package com.lorreno.controller.router;

public interface EventCallback
{
    void onEvent(Event2 event);
}
