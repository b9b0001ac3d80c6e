/*
 * Hosts StorageStrategyListFragment and hands it the launching intent's extras as arguments, so it
 * can read CHANNEL_UUID. The fragment is added only on a fresh start; after recreation the
 * framework restores the existing one, so no duplicate is placed in R.id.comment.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class StorageStrategyListActivity extends BaseFragmentActivity {

    public StorageStrategyListActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_strategy_list);
        if(savedInstanceState == null) {
            StorageStrategyListFragment fragment = new StorageStrategyListFragment();
            fragment.setArguments(getIntent().getExtras());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.comment, fragment).commit();
        }
    }

}
