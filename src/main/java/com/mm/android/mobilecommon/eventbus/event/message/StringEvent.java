package com.mm.android.mobilecommon.eventbus.event.message;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A message-center event: its code names what happened, and a payload (for a new push, the
 * push content) may come with it.
 */
public class StringEvent extends BaseEvent {
    private final Object payload;

    public StringEvent(String code) {
        this(code, null);
    }

    public StringEvent(String code, Object payload) {
        super(code);
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
