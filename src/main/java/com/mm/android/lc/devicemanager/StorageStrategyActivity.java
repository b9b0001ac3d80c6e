/*
 * Hosts StorageStrategyFragment in the R.id.comment container, handing it the launching intent's
 * extras as arguments. The fragment is added only on a fresh start; after recreation the fragment
 * manager restores the existing one, so adding it again would create a duplicate.
 */
package com.mm.android.lc.devicemanager;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

/**
 * 设备存储策略Activity区Fragment
 *
 */
public class StorageStrategyActivity extends BaseFragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_storagestategy);

        if (savedInstanceState == null) {
            StorageStrategyFragment fragment = new StorageStrategyFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, fragment)
                    .commit();

        }

    }
    
    
    
}
