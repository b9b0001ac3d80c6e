/*
 * Hosts StorageStrategyFragment in R.id.comment with the intent extras as its arguments, adding it
 * only on a fresh start, because after recreation the fragment manager restores the existing one.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class StorageStrategyActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_storagestategy);
		if (savedInstanceState == null) {
			StorageStrategyFragment fragment = new StorageStrategyFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment, fragment).commit();
		}
	}
}
