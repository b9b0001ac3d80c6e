/*
 * Sends app-wide broadcasts by action name, optionally carrying a Bundle of extras. Action gathers
 * the action strings and some extra keys used with them. The deprecated overloads take the Context
 * from Util.getEnvironmentConfig(), while the three-argument form takes it from the caller. Every
 * path ends in the private send(Intent, Context), which turns any exception from sendBroadcast
 * into a BusinessException with code 10, so callers only handle that one checked exception.
 */
package com.android.business.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.business.exception.BusinessException;
import com.android.business.util.Util;

/**
 * 全局广播发送
 */
public class Broadcast {
    /**
     * 广播动作
     */
    public static final class Action {
        public static final String CHAT_ACTION_FRIEND_CHANGE       = "CHAT_ACTION_FRIEND_CHANGE";
        public static final String USER_ACTION_PASSWORD_CHANGE     = "USER_ACTION_PASSWORD_CHANGE";
        public static final String SDCARD_ACTION_STATUS_CHANGE     = "SDCARD_ACTION_STATUS_CHANGE";
        public static final String MESSAGE_ACTION_PUSH_NEW_MESSAGE = "MESSAGE_ACTION_PUSH_NEW_MESSAGE";
        public static final String FILE_SHARE                      = "FILE_SHARE";
        public static final String DEVICE_LIST_CHANGED             = "DEVICE_LIST_CHANGED";
        public static final String DEVICE_UPGRADE_NOTIFICATION     = "DEVICE_UPGRADE_NOTIFICATION";
        
        public static final String SCENE_MODE_CHANGED = "SCENE_MODE_CHANGED";

        public static final String ZB_STATE        = "ZB_STATE";
        /**
         * switch change
         */
        public static final String ZB_STATE_SWITCH = "ZB_STATE_SWITCH";
        public static final String ZB_DEVICEID     = "ZB_DEVICEID";
        public static final String TYPE            = "type";
        public static final String DATA            = "data";
        public static final String SNCODE          = "sncode";

        public static final String DEVICE_SHARE = "DEVICE_SHARE";
    }

    /**
     * 
     * @param intent
     * @param context
     * @throws BusinessException
     *             广播参数封装
     */
    private static void send(android.content.Intent intent, Context context) throws BusinessException {
        try {
            context.sendBroadcast(intent);
        }
        catch (Exception e) {
            // The original exception is passed along as the cause, so its stack trace is kept.
            throw new BusinessException(10, e);
        }
    }

    @Deprecated
    public static void send(String action) throws BusinessException {
        // A null bundle is allowed and yields an intent that has the action and no extras.
        send(action, null);
    }

    @Deprecated
    public static void send(String action, Bundle bundle) throws BusinessException {
        // Resolves the context on each call instead of caching it.
        Context context = Util.getEnvironmentConfig().getContext();
        send(action, bundle, context);
    }

    public static void send(String action, Bundle bundle, Context context) throws BusinessException {
        Intent intent = new Intent(action);

        // Skipping putExtras on null leaves the intent without an extras bundle rather than with
        // an empty one.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        send(intent, context);
    }
}
