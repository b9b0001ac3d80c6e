/*
 * Hosts a DeviceDetailFragment in the content_fragment container and hands the Back key to that
 * fragment.
 */
package com.mm.android.lc.devicemanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class DeviceDetailActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		// Added only on first creation; after a restore the fragment manager brings back the
		// existing fragment, so adding again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, new DeviceDetailFragment()).addToBackStack(null)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the fragment's onBackPressed, which assumes the fragment is a
			// BaseFragment; with no fragment present, default key handling applies.
			Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
			if (f != null) {
				((BaseFragment) f).onBackPressed();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
