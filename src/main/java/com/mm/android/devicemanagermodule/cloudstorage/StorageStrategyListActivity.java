/*
 * Hosts StorageStrategyListFragment and hands it the launching intent's extras as its arguments.
 * The fragment is added only when there is no saved state, since after recreation the fragment
 * manager restores the existing one.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class StorageStrategyListActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_strategy_list);

        if (savedInstanceState == null) {
            StorageStrategyListFragment fragment = new StorageStrategyListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
