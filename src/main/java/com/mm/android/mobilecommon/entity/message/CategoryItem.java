package com.mm.android.mobilecommon.entity.message;

/**
 * A message category (messageType) with the id of its latest message.
 */
public class CategoryItem extends MessageCategory {

    /** The message type the server names msgType (the MessageType name the request listed), or null if none matches. */
    public static MessageType toCategory(String msgType) {
        for (MessageType type : MessageType.values()) {
            if (type.name().equals(msgType)) {
                return type;
            }
        }
        return null;
    }
}
