/*
 * Hosts AlarmPlanEditFragment and gives it the bundle stored under RESULT_OBJECT in the launching
 * intent as its arguments.
 */
package com.mm.android.lc.alarm;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

/**
 * 编辑时间计划界面Activity
 */
public class AlarmPlanEditActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basefragment_layout);
		if (savedInstanceState == null) {
			AlarmPlanEditFragment fragment = new AlarmPlanEditFragment();
			// The bundle holds the plan list, uuid, source flag and optional position that
			// AlarmEditBaseFragment reads.
			fragment.setArguments(getIntent().getBundleExtra("RESULT_OBJECT"));
			boolean isExist = fragment.isAdded();
			if (!isExist) {
				getSupportFragmentManager().beginTransaction().add(R.id.comment, fragment).commitAllowingStateLoss();
			}
		}
	}

}
