/*
 * Event type with no fields; only its class carries meaning.
 */
package com.mm.android.playmodule.alarmrecord.event;

public class EmptyRecordEvent {
}
