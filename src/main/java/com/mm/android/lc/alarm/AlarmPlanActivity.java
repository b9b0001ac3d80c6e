/*
 * Hosts the plan list screen. On first creation it builds an AlarmPlanFragment, passes it the
 * channel uuid and the reminder-enabled flag from the launching intent (the flag defaults to
 * true), and places it in the content container.
 */
package com.mm.android.lc.alarm;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

/**
 * 时间计划列表界面
 */
public class AlarmPlanActivity extends BaseFragmentActivity {

    private AlarmPlanFragment fragment;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmplan_layout);

        // After recreation the fragment manager restores the fragment, so adding another one here
        // would duplicate it.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private synchronized void addFragment() {
        fragment = new AlarmPlanFragment();
        Bundle args = new Bundle();
        args.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
        args.putBoolean("REMIND_EANBLE", getIntent().getBooleanExtra("REMIND_EANBLE", true));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
    }

}
