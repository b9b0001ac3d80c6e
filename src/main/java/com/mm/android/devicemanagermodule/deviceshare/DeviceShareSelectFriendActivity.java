package com.mm.android.devicemanagermodule.deviceshare;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

/**
 * Hosts DeviceShareSelectFriendFragment and passes the intent extras (CHANNEL_UUID,
 * LEFT_SHARE_COUNT, DEVICE_SHARE_LIST) to it as arguments.
 */
public class DeviceShareSelectFriendActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            DeviceShareSelectFriendFragment fragment = new DeviceShareSelectFriendFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
