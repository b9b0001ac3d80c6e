/*
 * Hosts the snap key list. On a fresh start it creates SnapKeyFragment1, gives it a
 * SnapKeyListPresenter built from the ap_uuid extra and places it in the comment container. After
 * recreation the fragment manager restores the existing fragment instead.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.doorlock.keys.SnapKeyListPresenter;

public class SnapKeyActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        if (null == savedInstanceState) {
            SnapKeyFragment1 fragment = new SnapKeyFragment1();
            fragment.setPresenter(new SnapKeyListPresenter(getIntent().getStringExtra("ap_uuid"), fragment));
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
