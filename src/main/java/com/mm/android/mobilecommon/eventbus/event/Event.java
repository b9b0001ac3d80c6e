package com.mm.android.mobilecommon.eventbus.event;

import android.os.Bundle;

/**
 * An event named by an id resource (for example R.id.mobile_common_rename_file_success), with
 * an optional bundle of details.
 */
public class Event extends BaseEvent {
    private final int eventId;
    private final Bundle bundle;

    public Event(int eventId) {
        this(eventId, null);
    }

    public Event(int eventId, Bundle bundle) {
        super(String.valueOf(eventId));
        this.eventId = eventId;
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getEventId() {
        return eventId;
    }
}
