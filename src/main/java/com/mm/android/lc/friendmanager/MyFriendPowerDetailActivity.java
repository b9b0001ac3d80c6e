/*
 * Hosts MyFriendDevicePowerDetailFragment in the shared common_activity layout and gives it the
 * launching intent's extras as arguments. Callers must therefore supply the "FRIEND_DEVICE_INFO"
 * and "FRIEND_NICKNAME" extras that the fragment reads.
 */
package com.mm.android.lc.friendmanager;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class MyFriendPowerDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        MyFriendDevicePowerDetailFragment fragment = new MyFriendDevicePowerDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.comment, fragment)
                .commit();
    }
}
