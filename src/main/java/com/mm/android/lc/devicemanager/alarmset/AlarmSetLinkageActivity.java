/*
 * Hosts AlarmSetLinkageFragment and hands it the ap_uuid intent extra as its argument. This
 * happens only on first creation, since the fragment manager restores the fragment after
 * recreation.
 */
package com.mm.android.lc.devicemanager.alarmset;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class AlarmSetLinkageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_detail);
        if (savedInstanceState == null) {
            AlarmSetLinkageFragment frament = new AlarmSetLinkageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ap_uuid", getIntent().getStringExtra("ap_uuid"));
            frament.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, frament).commitAllowingStateLoss();
        }
    }
}
