package com.lorreno.videoview;

/**
 * A node of the event tree. sendEvent climbs to the root, which hands the event down again
 * through dispatchEvent; a node returns true from dispatchEvent when it consumed the event.
 */
public interface ChildDispatcher {
	void sendEvent(Event2 event);
	boolean dispatchEvent(Event2 event);
	void addChildDispatcher(ChildDispatcher child);
	void removeChildDispatcher(ChildDispatcher child);
	ChildDispatcher getParentDispatcher();
	void setParentDispatcher(ChildDispatcher parent);
}
