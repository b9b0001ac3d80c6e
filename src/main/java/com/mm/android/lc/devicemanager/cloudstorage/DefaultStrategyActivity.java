/*
 * Hosts StrategyDetailFragment directly in R.id.comment with the intent extras as its arguments,
 * reusing the buy-strategy layout, and adds it only on a fresh start, since recreation restores
 * it.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class DefaultStrategyActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_storage_strategy);
		if (savedInstanceState == null) {
			StrategyDetailFragment fragment = new StrategyDetailFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.comment, fragment).commit();
		}
	}

}
