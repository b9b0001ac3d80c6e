/*
 * Hosts DevicePowerDetailFragment in the common single-container layout. The launching intent's
 * extras are handed to it unchanged as its arguments, so CHANNEL_UUID and SHARE_STATE reach the
 * fragment.
 */
package com.mm.android.lc.deviceshare;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class DevicePowerDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        DevicePowerDetailFragment fragment = new DevicePowerDetailFragment();
        Bundle args = getIntent().getExtras();
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
    }

}
