package com.lorreno.videoview;

/**
 * An event travelling through the dispatcher tree (video view, page manager, cell windows,
 * players), identified by its type.
 */
public interface Event2 {
	EventType2 getEventId();
}
