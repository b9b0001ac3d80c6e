/*
 * Shows the device-share friend picker by placing a fragment in a generic one-container layout,
 * with the launching intent's extras passed on as the fragment's arguments.
 */
package com.mm.android.devicemanagermodule.deviceshare;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class DeviceShareSelectFriendActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        DeviceShareSelectFriendFragment fragment = new DeviceShareSelectFriendFragment();
        // Hosts the friend picker and forwards the extras set in
        // DeviceShareDetailActivity.onClick: CHANNEL_UUID, LEFT_SHARE_COUNT and DEVICE_SHARE_LIST.
        Bundle args = getIntent().getExtras();
        // If the intent has no extras, the fragment gets null arguments.
        fragment.setArguments(args);

        // Using replace means that when the activity is recreated, any restored fragment in
        // R.id.comment is swapped for this new instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
    }


}
