/*
 * Hosts CollectionPointSettingFragment in the common single-container layout and passes the
 * launching intent's extras on unchanged as the fragment's arguments.
 */
package com.mm.android.mediaplaymodule.liveplaybackmix;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.mediaplaymodule.R;

public class CollectionPointSettingActivity extends BaseFragmentActivity {
    private void showFragment() {
        Bundle bundle = getIntent().getExtras();

        CollectionPointSettingFragment fragment = CollectionPointSettingFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // On recreation the fragment manager restores the existing fragment, so adding a fresh one
        // would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment();
        }
    }
}
