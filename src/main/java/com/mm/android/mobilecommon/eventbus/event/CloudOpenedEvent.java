package com.mm.android.mobilecommon.eventbus.event;

/**
 * Posted when a cloud storage payment succeeds; subscribers of CloudStorageOpenedEvent get it too.
 */
public class CloudOpenedEvent extends CloudStorageOpenedEvent {
}
