/*
 * Hosts DeviceShareSelectPowerFragment in the common container layout and hands it the launching
 * intent's extras as arguments.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class DeviceShareSelectPowerActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            DeviceShareSelectPowerFragment fragment = new DeviceShareSelectPowerFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
