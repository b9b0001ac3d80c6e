/*
 * Subclass of LorreNoBaseCallback whose onCallback does nothing.
 */
package com.mm.android.lc.common;

import com.lorreno.callback.LorreNoBaseCallback;

public class LorreNoCallbackAdapter extends LorreNoBaseCallback {
	@Override
	public void onCallback() {
	}
}
