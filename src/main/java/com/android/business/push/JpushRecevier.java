/*
 * Broadcast receiver for JPush custom-message broadcasts; it ignores all other actions. It logs
 * the message text and, when the text is not empty, passes it with the original context and intent
 * to the business module registered as "push".
 */
package com.android.business.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.business.util.Util;
import com.mm.android.mobilecommon.utils.LogHelper;

/**
 * 极光推送Receiver
 *
 * */
public class JpushRecevier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			LogHelper.debug("Jpush", msg);
			// A null or empty message is dropped here, so observers never see it.
			if (!TextUtils.isEmpty(msg)) {
				IPushModule pushModule = ((IPushModule) Util.getBusinessModule("push"));
				pushModule.notifyObservers(context, intent, msg);
			}
		}
	}
}
