/*
 * Hosts a StorageStrategyFragment in the R.id.comment container of its own layout, reachable
 * through its ARouter path. The launching intent's extras are passed as the fragment's arguments.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

@Route(path = "/DeviceManagerModule/activity/StorageStrategyActivity")
public class StorageStrategyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_storagestategy);
        // Skipped on recreation, when the FragmentManager has already restored the fragment and
        // adding another would duplicate it.
        if (savedInstanceState == null) {
            StorageStrategyFragment fragment = new StorageStrategyFragment();
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();
        }
    }

}
