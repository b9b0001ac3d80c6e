/*
 * Builds one event's description, as CustomHandlerEventDescriptionCreator does for custom events.
 */
package com.mm.android.eventengine.event;

public interface IEventDescriptionCreator {
	IEventDescription creatEventDescription();
}
