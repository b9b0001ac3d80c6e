/*
 * Holds boolean flags in a Bundle that is created on first use, and supplies PlaySource and
 * WindowCallback behaviour that matches nothing and ignores events.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.callback.WindowCallback;

/**
 * EXTRA FLAGS KEPT IN A LAZILY CREATED BUNDLE
 */
public class BundleHolder implements PlaySource, WindowCallback {

	private Bundle extras;

	private Bundle ensureExtras() {
		if (extras == null) {
			extras = new Bundle();
		}
		return extras;
	}

	public void putFlag(String key, boolean value) {
		Bundle result = ensureExtras();
		result.putBoolean(key, value);
	}

	public boolean getFlag(String key) {
		Bundle b = ensureExtras();
		// Bundle.getBoolean returns false for a key that was never set.
		return b.getBoolean(key);
	}

	@Override
	public boolean matches(PlaySource src) {
		// Matches nothing, not even itself, unless a subclass overrides this.
		return false;
	}

	@Override
	public void onEvent(PlayWindow window) {
		// DO NOTHING;
	}
}
