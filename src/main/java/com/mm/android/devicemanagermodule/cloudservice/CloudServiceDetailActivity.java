/*
 * Hosts CloudServiceDetailFragment in the common_activity layout and hands it this activity's
 * intent extras as its arguments.
 */
package com.mm.android.devicemanagermodule.cloudservice;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class CloudServiceDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard that restored instance.
        if (null == savedInstanceState) {
            Fragment fragment = CloudServiceDetailFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }

    }


}
