/*
 * Hands callers a new EventResponderRegister behind its interface on each call.
 */
package com.mm.android.eventengine.response;

public class EventResponderRegisterFactory {
	public static IEventResponderRegister createEventResponderRegister() {
		return new EventResponderRegister();
	}
}
