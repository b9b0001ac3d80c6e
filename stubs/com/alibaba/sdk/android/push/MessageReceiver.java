// Stand-in for the Alibaba cloud push SDK (not served by any registry): a push service that is never reached.
// The receiver of pushed messages; subclasses handle each in onMessage. Nothing is ever pushed here.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    protected void onMessage(Context context, CPushMessage message) {
    }
}
