package com.mm.android.mobilecommon.eventbus.event;

/**
 * The play screen received a new intent; open popups close.
 */
public class NewIntentEvent extends BaseEvent {
    public NewIntentEvent() {
        super("new_intent");
    }
}
