/*
 * A plain trial service page: it sets its layout and a title bar whose back icon (id 0) finishes
 * the activity.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;

/**
 * 试用服务
 */
public class TrialStrategyActivity extends BaseFragmentActivity {

    private void initTitle() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.title);
        commonTitle.initView(R.drawable.common_title_back, 0, R.string.device_manager_report_strategy_trial_service);
        // Any id other than 0 is ignored.
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                switch (i) {
                    case 0:
                        finish();
                        break;

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_strategy);
        initTitle();
    }
}
