package com.lorreno.videoview;

import java.util.ArrayList;
import java.util.List;

/**
 * The tree links of one node. Events sent from any node go up to the root, which dispatches them
 * down to its children in the order they were added, until one consumes the event.
 */
public class EventDispatcher {
	private final ChildDispatcher owner;
	private ChildDispatcher parent;
	private final List<ChildDispatcher> children = new ArrayList<ChildDispatcher>();

	public EventDispatcher(ChildDispatcher owner) {
		this.owner = owner;
	}

	public void sendEvent(Event2 event) {
		if (parent != null) {
			parent.sendEvent(event);
		} else {
			owner.dispatchEvent(event);
		}
	}

	public boolean dispatchEvent(Event2 event) {
		// A copy, so a child may add or remove children while handling the event.
		for (ChildDispatcher child : new ArrayList<ChildDispatcher>(children)) {
			if (child.dispatchEvent(event)) {
				return true;
			}
		}
		return false;
	}

	public void addChildDispatcher(ChildDispatcher child) {
		if (child == null || children.contains(child)) {
			return;
		}
		children.add(child);
		child.setParentDispatcher(owner);
	}

	public void removeChildDispatcher(ChildDispatcher child) {
		if (children.remove(child) && child.getParentDispatcher() == owner) {
			child.setParentDispatcher(null);
		}
	}

	public List<ChildDispatcher> getChildDispatchers() {
		return children;
	}

	public ChildDispatcher getParentDispatcher() {
		return parent;
	}

	public void setParentDispatcher(ChildDispatcher parent) {
		this.parent = parent;
	}
}
