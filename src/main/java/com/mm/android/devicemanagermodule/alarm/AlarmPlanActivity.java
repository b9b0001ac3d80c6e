/*
 * Activity that hosts an AlarmPlanFragment and passes it the channel uuid and the remind-enable
 * flag from its intent.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class AlarmPlanActivity extends BaseFragmentActivity {
    private AlarmPlanFragment planFragment;

    private synchronized void showPlanFragment() {
        planFragment = new AlarmPlanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
        // Defaults to true when the intent lacks the extra.
        bundle.putBoolean("REMIND_EANBLE", getIntent().getBooleanExtra("REMIND_EANBLE", true));
        planFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, planFragment).commitAllowingStateLoss();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_alarmplan_layout);

        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so none is added twice.
        if(null == bundle) {
            showPlanFragment();
        }
    }
}
