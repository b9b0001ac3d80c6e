/*
 * Hands callers a new EventActivatorPoster behind its interface on each call.
 */
package com.mm.android.eventengine.post;

public class EventActivatorPosterFactory {
	public static IEventActivatorPoster createEventActivatorPoster() {
		return new EventActivatorPoster();
	}
}
