/*
 * Hosts DeviceSDStorageFragment in the shared container layout. The fragment reads this activity's
 * intent extras directly.
 */
package com.mm.android.lc.devicemanager.sdstorage;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class DeviceSDStorageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        getSupportFragmentManager().beginTransaction().replace(R.id.comment, new DeviceSDStorageFragment()).commit();
    }

}
