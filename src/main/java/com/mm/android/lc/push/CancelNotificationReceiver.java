/*
 * Takes the id of a cancelled notification from the broadcast, records it with MessageHelper as
 * pending, and logs it.
 */
package com.mm.android.lc.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mm.android.messagemodule.display.MessageHelper;
import com.mm.android.mobilecommon.utils.Logger2;

public class CancelNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = CancelNotificationReceiver.class.getSimpleName();
    public static String RECEIVER_NAME = "CancelNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is missing the id is -1, and that value is still passed to addPendingId
        // and logged.
        int notificationId = intent.getIntExtra("canceledNotificationId", -1);
        MessageHelper.addPendingId(notificationId);
        Logger2.log(TAG, "CanceledNotificationId notificationId:" + notificationId);
    }
}
