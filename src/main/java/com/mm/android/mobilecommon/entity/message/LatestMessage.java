package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * The latest message of one message type, as the message center lists them.
 */
public class LatestMessage implements Serializable {
    private static final long serialVersionUID = 1L;
}
