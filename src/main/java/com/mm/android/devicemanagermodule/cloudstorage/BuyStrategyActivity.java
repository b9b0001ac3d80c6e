/*
 * Hosts a BuyStrategyFragment in the R.id.comment container and passes it the launching intent's
 * extras as its arguments.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class BuyStrategyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_storage_strategy);
        // This runs only on first creation. After recreation the FragmentManager restores the
        // existing fragment, and adding another would stack a duplicate.
        if(savedInstanceState == null){
            BuyStrategyFragment buyStrategyFragment = new BuyStrategyFragment();
            Bundle arguments = getIntent().getExtras();
            buyStrategyFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.comment, buyStrategyFragment)
                .commit();
        }
    }
}
