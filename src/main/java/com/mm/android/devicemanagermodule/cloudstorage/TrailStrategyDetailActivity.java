/*
 * A routed activity that hosts TrailStrategyDetailFragment in R.id.comment and hands it the
 * launching intent's extras as its arguments.
 */
package com.mm.android.devicemanagermodule.cloudstorage;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

@Route(path = "/DeviceManagerModule/activity/TrailStrategyDetailActivity")
public class TrailStrategyDetailActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trail_strategy_detail);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and adding another would duplicate it.
        if (savedInstanceState == null) {
            TrailStrategyDetailFragment fragment = new TrailStrategyDetailFragment();
            fragment.setArguments(this.getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment,fragment).commit();
        }
    }
}
