/*
 * Hosts IdentityVerifyFrgment1 in the R.id.comment container of common_activity, handing it the
 * launching intent's extras as its arguments, such as the ap_uuid, IS_PHONE and
 * VALIDATE_PHONE_NUMBER set by SnapKeyFragment.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class SnapKeyObtainActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment together with its arguments.
        if (savedInstanceState == null) {
            IdentityVerifyFrgment1 fragment = new IdentityVerifyFrgment1();
            fragment.setArguments(getIntent().getExtras());
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .replace(R.id.comment, fragment).commit();
        }
    }
}
