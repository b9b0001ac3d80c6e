/*
 * Hosts the snap key detail screen. On a fresh start it places SnapKeyDetailFragment1 in the
 * comment container, with the intent extras as its arguments. On recreation the restored fragment
 * is kept.
 */
package com.mm.android.devicemanagermodule.doorlock;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class SnapKeyDetailActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        if (null == savedInstanceState) {
            SnapKeyDetailFragment1 fragment =  new SnapKeyDetailFragment1();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commit();
        }
    }
}
