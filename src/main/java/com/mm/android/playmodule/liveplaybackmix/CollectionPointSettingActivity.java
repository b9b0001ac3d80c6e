/*
 * Hosts the collection point settings screen by placing a CollectionPointSettingFragment whose
 * arguments are this activity's intent extras. It also reports page start and end for the
 * inherited pageName to the statistics provider on resume and pause.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class CollectionPointSettingActivity extends BaseFragmentActivity {

    private void showSettingFragment() {
        CollectionPointSettingFragment settingFragment = CollectionPointSettingFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, settingFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_module_common_activity);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and replacing again would rebuild it from the intent.
        if (savedInstanceState == null) {
            showSettingFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProviderFactory.getStatisticsProvider().onPageEnd(pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProviderFactory.getStatisticsProvider().onPageStart(pageName);
    }
}
