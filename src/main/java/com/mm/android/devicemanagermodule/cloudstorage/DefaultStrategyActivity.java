/*
 * Hosts a StrategyDetailFragment in the R.id.comment container of the buy-strategy layout, passing
 * the launching intent's extras as its arguments.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class DefaultStrategyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_storage_strategy);
        // Skipped on recreation, when the FragmentManager has already restored the fragment and a
        // second copy would overlap it.
        if (savedInstanceState == null) {
            StrategyDetailFragment strategyDetailFragment = new StrategyDetailFragment();
            Bundle arguments = getIntent().getExtras();
            strategyDetailFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.comment, strategyDetailFragment)
                    .commit();
        }
    }
}
