package com.mm.android.messagemodule;

/**
 * Name of the message module's event engine, on which screens hear of new messages (unbind
 * applications, nice-day videos) and related refreshes. All four names are the same engine.
 */
public class MessageConstants {
    public static final String MESSAGE_ENGINE = "MESSAGE_MODULE_EVENT_ENGINE";

    public static final String EVENT_ENGINE = MESSAGE_ENGINE;

    public static final String EVENT_ENGINE_NAME = MESSAGE_ENGINE;

    public static final String SERVICE_RECEIVER = MESSAGE_ENGINE;
}
