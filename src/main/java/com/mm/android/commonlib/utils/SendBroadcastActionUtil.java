/*
 * Sends app-wide notifications over three channels: an app broadcast through BroadcastSender for
 * device-list changes, a LocalBroadcastManager intent for forced logout, and EventBus posts for
 * network changes and record removal. Every method is static and fire-and-forget; BroadcastSender
 * failures are printed, not thrown.
 */
package com.mm.android.commonlib.utils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.android.business.AppContextHolder;
import com.android.business.async.BroadcastSender;
import com.android.business.i.BusinessException;
import com.mm.android.mobilecommon.entity.message.BindDeviceType;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;
import com.mm.android.mobilecommon.eventbus.event.RemoveRecordEvent;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class SendBroadcastActionUtil {
    public static final String TAG = "SendBroadcastActionUtil";

    public static void sendAddSuccessBoardcast() {
        Bundle data = new Bundle();
        // Receivers find the bindDevice enum name under the data key, sent with action
        // DEVICE_LIST_CHANGED.
        data.putString("data", BindDeviceType.bindDevice.name());
        Logger2.debug(TAG, "!!********sendAddSuccessBoardcast");
        sendBroadcastNotify("DEVICE_LIST_CHANGED", data);
    }

    public static void sendBroadcastNotify(String action, Bundle data) {
        try {
            BroadcastSender.broadcast(action, data, AppContextHolder.context);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extra keys read by logout_by_auth_error receivers; the string key is set only when the error
     * came in as text.
     */
    public static final String ERROR_CODE_INT = "ERROR_CODE_INT";
    public static final String ERROR_CODE_STRING = "ERROR_CODE_STRING";

    public static void sendLoginOutAction(int errorCode) {
        sendLoginOutAction(errorCode, null);
    }

    private static void sendLoginOutAction(int errorCode, String errorString) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppContextHolder.context);
        Intent intent = new Intent("logout_by_auth_error");
        try {
            // The text form arrives as code -1 plus a non-null string and carries both extras;
            // every other call carries only the int, so the int overload called with -1 sends
            // ERROR_CODE_INT alone.
            if (errorCode == -1 && errorString != null) {
                intent.putExtra(ERROR_CODE_STRING, errorString);
                intent.putExtra(ERROR_CODE_INT, -1);
            } else {
                intent.putExtra(ERROR_CODE_INT, errorCode);
            }
        } catch (NumberFormatException e) {}
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendLoginOutAction(String errorCode) {
        // Passes the -1 sentinel so the private method stores the string extra.
        sendLoginOutAction(-1, errorCode);
    }

    public static void sendNetworkChangeNotifyAction(boolean connected, String previousNetworkType, String networkType) {
        // The event constructor takes the current type first, then the previous one, then the
        // flag, reversing this method's parameter order.
        NetworkChangeEvent networkChange = new NetworkChangeEvent(networkType, previousNetworkType, connected);
        EventBus.getDefault().post(networkChange);
    }

    public static void sendRemovePublicRecordAction(Calendar date) {
        // Posted on the default EventBus; only subscribers for RemoveRecordEvent receive the date.
        RemoveRecordEvent record = new RemoveRecordEvent(date);
        EventBus.getDefault().post(record);
    }

}
