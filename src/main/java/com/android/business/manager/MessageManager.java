package com.android.business.manager;

import com.android.business.base.BaseHandler;
import com.android.business.message.MessageModuleProxy;

/**
 * The message screens' entry to the business message module. The asynchronous calls answer on the
 * caller's handler with what 1 and the result in obj, or what 2 with the error code in arg1.
 */
public class MessageManager {
    private static volatile MessageManager instance;

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /** The first page of system messages; obj is the list. */
    public void getSystemMessages(BaseHandler handler) {
        MessageModuleProxy.instance().getLatestSystemMessage(handler);
    }

    /** The page after the ones already loaded; obj is the list. */
    public void getMoreSystemMessages(BaseHandler handler) {
        MessageModuleProxy.instance().getMoreSystemMessage(handler);
    }
}
