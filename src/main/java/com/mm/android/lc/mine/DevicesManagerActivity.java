/*
 * Hosts the device manager fragment inside a common container layout and does nothing else.
 */
package com.mm.android.lc.mine;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.devicemanagermodule.devicemanager.DeviceManagerExFragment;

public class DevicesManagerActivity extends BaseFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replace_common);
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing fragment, and replacing it again would rebuild it.
		if (savedInstanceState == null) {
			DeviceManagerExFragment devicesManagerFragment= new DeviceManagerExFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.content,devicesManagerFragment).commit();
		}
	}
}
