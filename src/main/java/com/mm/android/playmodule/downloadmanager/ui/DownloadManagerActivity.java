/*
 * Shows the download list: onCreate sets the shared play-module layout and, on a first creation
 * only, places a new DownloadFragment in the R.id.comment container.
 */
package com.mm.android.playmodule.downloadmanager.ui;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.playmodule.R;

/**
 * The download list screen: hosts {@link DownloadFragment}.
 */
public class DownloadManagerActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_module_common_activity);
        // After recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            DownloadFragment fragment = new DownloadFragment();
            // The fragment gets the launching intent's extras as its arguments, or null when the
            // intent has none.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
        }
    }
}
