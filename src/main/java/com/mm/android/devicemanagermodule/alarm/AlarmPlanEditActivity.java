/*
 * Activity that hosts an AlarmPlanEditFragment, giving it the bundle stored in the intent under
 * "RESULT_OBJECT" as its arguments.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class AlarmPlanEditActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basefragment_layout);
        // Only on a fresh start; after recreation the fragment manager restores the fragment, so
        // no second copy is added.
        if (null == savedInstanceState) {
            AlarmPlanEditFragment planEditListeningFragment = new AlarmPlanEditFragment();
            planEditListeningFragment.setArguments(getIntent().getBundleExtra("RESULT_OBJECT"));
            if (!planEditListeningFragment.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.comment, planEditListeningFragment).commitAllowingStateLoss();
            }
        }
    }
}
