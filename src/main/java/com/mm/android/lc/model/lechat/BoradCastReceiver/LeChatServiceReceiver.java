/*
 * Forwards each broadcast it receives, unchanged, to startService, so the intent itself picks the
 * service.
 */
package com.mm.android.lc.model.lechat.BoradCastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LeChatServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(intent);

	}
}
