/*
 * Hosts the permission-selection fragment and passes the launching intent's extras to it unchanged
 * as arguments, so the channel id and friend list reach it; the fragment replaces the content of
 * the common layout's R.id.comment container.
 */
package com.mm.android.lc.deviceshare;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class DeviceShareSelectPowerActivity extends BaseFragmentActivity
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        DeviceShareSelectPowerFragment localDeviceShareSelectPowerFragment = new DeviceShareSelectPowerFragment();
        localDeviceShareSelectPowerFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, localDeviceShareSelectPowerFragment).commit();
    }
}
