/*
 * Hosts a DevicePowerDetailFragment in the common container layout and passes it the launching
 * intent's extras as its arguments. The fragment is added only on first creation; after a restore,
 * the fragment manager brings back the existing one instead of stacking a second.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class DevicePowerDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        if (savedInstanceState == null) {
            DevicePowerDetailFragment fragment = new DevicePowerDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }
}
