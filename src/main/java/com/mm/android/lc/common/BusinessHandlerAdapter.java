package com.mm.android.lc.common;

import android.os.Message;

import com.android.business.async.ResultCallback;

public class BusinessHandlerAdapter extends ResultCallback {
	@Override
	public void handleBusiness(Message msg) {
		if (!isCanceled()) {
			handleBusiness(msg);
		}
	}
}
