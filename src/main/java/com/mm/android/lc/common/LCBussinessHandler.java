/*
 * Business handler base that, on an authorization error, runs the base handling and then sends a
 * local logout_by_auth_error broadcast carrying msg.arg1 under ERRORCODE.
 */
package com.mm.android.lc.common;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.android.business.base.BaseHandler;

public abstract class LCBussinessHandler extends BaseHandler {
	public static final String ERRORCODE = "ERRORCODE";
	@Override
	public void authError(Message msg) {
		super.authError(msg);
		LocalBroadcastManager.getInstance(App.getApplication()).sendBroadcast(new Intent("logout_by_auth_error").putExtra(ERRORCODE, msg.arg1));
	}

}
