/*
 * Hosts AlarmSetLinkageFragment in the R.id.comment container and gives it only the "ap_uuid"
 * intent extra as its arguments.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class AlarmSetLinkageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // When the activity is re-created, the fragment manager restores the fragment already
        // added, so a second one is not added.
        if (savedInstanceState == null) {
            AlarmSetLinkageFragment fragment = new AlarmSetLinkageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ap_uuid", getIntent().getStringExtra("ap_uuid"));
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
        }
    }

}
