package com.mm.android.mobilecommon.eventbus.event.message;

/**
 * A message-center change, such as unread counts or a refreshed push center.
 */
public class MessageCenterEvent extends StringEvent {
    public MessageCenterEvent(String code) {
        super(code);
    }
}
