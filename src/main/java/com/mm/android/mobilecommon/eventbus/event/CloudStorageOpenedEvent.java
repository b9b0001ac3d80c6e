package com.mm.android.mobilecommon.eventbus.event;

/**
 * Cloud storage has been opened (bought) for a channel.
 */
public class CloudStorageOpenedEvent extends BaseEvent {
    public CloudStorageOpenedEvent() {
        super("cloud_storage_opened");
    }
}
