/*
 * Hosts StrategyPurchasedFragment in its list layout and passes it the launching intent's extras
 * as arguments.
 */
package com.mm.android.devicemanagermodule.cloudservice;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class StrategyPurchasedActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_strategy_list);
        // Skipped after recreation, when the fragment manager brings back the existing fragment.
        if (null == savedInstanceState) {
            StrategyPurchasedFragment fragment = new StrategyPurchasedFragment();
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
