/*
 * Names the event engine channel that message-center screens post to.
 */
package com.mm.android.lc.messagecenter;

public class MessageEvent {
	public static String TAG = "messageTag";
}
