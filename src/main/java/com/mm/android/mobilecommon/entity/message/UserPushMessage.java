package com.mm.android.mobilecommon.entity.message;

/**
 * A personal push message to the user; type is the kind of push.
 */
public class UserPushMessage extends MessageCategory {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
