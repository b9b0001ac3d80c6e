package com.mm.android.eventengine.event;

/**
 * Anything that can be posted to an EventEngine. Event goes to every EventHandler; any other
 * IEvent goes to the ICustomEventHandlers registered for its class.
 */
public interface IEvent {
}
