/*
 * Sends an implicit broadcast for an action with optional extras. Any failure of the send,
 * including a null context, becomes a BusinessException with code 10.
 */
package com.android.business.async;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.business.i.BusinessException;

public class BroadcastSender {

    private static void sendIntent(Intent i, Context c) throws BusinessException {
        try {
            c.sendBroadcast(i);
        } catch (Exception e) {
            throw new BusinessException(10, e);
        }
    }


    public static void broadcast(String action, Bundle data, Context c) throws BusinessException {
        Intent i = new Intent(action);
        // With null data the intent is sent with no extras.
        if (data != null) {
            i.putExtras(data);
        }
        sendIntent(i, c);
    }
}
