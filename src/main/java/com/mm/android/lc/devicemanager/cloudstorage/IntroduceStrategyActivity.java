/*
 * Hosts IntroduceStrategyFragment in R.id.comment with the intent extras as its arguments, adding
 * it only on a fresh start, because after recreation the fragment manager restores the existing
 * one.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class IntroduceStrategyActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_storage_strategy);
		if (savedInstanceState == null) {
			IntroduceStrategyFragment fragment = new IntroduceStrategyFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment, fragment).commit();
		}
	}
}
