/*
 * Hosts TrailStrategyDetailFragment and passes the launching intent's extras on as its arguments.
 * It is added to R.id.comment only on a fresh start; when the activity is recreated with saved
 * state, the restored fragment is kept and no second one is added.
 */
package com.mm.android.lc.devicemanager.cloudstorage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class TrailStrategyDetailActivity extends BaseFragmentActivity {

    public TrailStrategyDetailActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trail_strategy_detail);
        if(savedInstanceState == null) {
            TrailStrategyDetailFragment fragment = new TrailStrategyDetailFragment();
            fragment.setArguments(getIntent().getExtras());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.comment, fragment).commit();
        }
    }

}
