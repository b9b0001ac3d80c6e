package com.android.business.entity;

/**
 * Message kinds, named as the unread-time keys of the message center.
 */
public class MessageTypes {
    public enum MessageType {
        AlarmMsg, VideoMsg, SystemMsg, PersonalMsg
    }

    private MessageTypes() {
    }
}
