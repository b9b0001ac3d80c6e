package com.lorreno.videoview;

/**
 * Something that can be handed a command item to carry out.
 */
public interface Dispatchable {
	void processEventItem(EventItem item);
}
