package com.mm.android.mobilecommon.eventbus.event;

/**
 * Base of the app's EventBus events: an event carries a code that tells what happened.
 * getCode, getValue, getKey and getEventType all return that code.
 */
public class BaseEvent {
    private final String code;

    public BaseEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return code;
    }

    public String getKey() {
        return code;
    }

    public String getEventType() {
        return code;
    }
}
