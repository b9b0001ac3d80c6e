/*
 * Hosts the device-manager screen behind a router path, placing a DeviceManagerExFragment into a
 * shared container layout on first creation only.
 */
package com.mm.android.devicemanagermodule.devicemanager;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

@Route(path = "/DeviceManagerModule/activity/DeviceManagerActivity")
public class DeviceManagerActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_common);
        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a duplicate.
        if (savedInstanceState == null) {
            DeviceManagerExFragment deviceManagerFragment = new DeviceManagerExFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content, deviceManagerFragment).commit();
        }
    }


}
