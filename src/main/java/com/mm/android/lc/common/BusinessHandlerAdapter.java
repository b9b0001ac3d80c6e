package com.mm.android.lc.common;

import android.os.Message;

import com.android.business.async.ResultCallback;

/**
 * A handler for calls whose reply nobody reads: like the other adapters here, it does nothing with
 * the reply; a subclass overrides handleBusiness for what it needs.
 */
public class BusinessHandlerAdapter extends ResultCallback {
	@Override
	public void handleBusiness(Message msg) {
	}
}
