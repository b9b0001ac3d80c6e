/*
 * Hosts FreeStrategyFragment in the common container layout and hands it the launching intent's
 * extras as its arguments.
 */
package com.mm.android.devicemanagermodule.cloudservice;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

/**
 * 试用套餐
 */

public class FreeStrategyActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Runs only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding another would stack a duplicate.
        if (null == savedInstanceState) {
            Fragment fragment = FreeStrategyFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
