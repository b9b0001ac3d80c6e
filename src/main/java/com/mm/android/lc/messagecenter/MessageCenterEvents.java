package com.mm.android.lc.messagecenter;

/** The event engine the message screens share (EventEngine.getEventEngine(ENGINE_NAME)). */
public final class MessageCenterEvents {
    public static final String ENGINE_NAME = "MessageCenter";

    private MessageCenterEvents() {
    }
}
