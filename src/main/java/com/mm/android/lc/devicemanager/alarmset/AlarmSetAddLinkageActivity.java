/*
 * Hosts AlarmSetAddLinkageFragment and passes the intent's "result_object" bundle on unchanged as
 * its arguments. This happens only on first creation; after recreation the fragment manager
 * restores the fragment.
 */
package com.mm.android.lc.devicemanager.alarmset;

import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class AlarmSetAddLinkageActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        if (savedInstanceState == null) {
            AlarmSetAddLinkageFragment alarmSetAddLinkageFragment = new AlarmSetAddLinkageFragment();
            Bundle bundle = getIntent().getBundleExtra("result_object");
            alarmSetAddLinkageFragment.setArguments(bundle);
            // The fragment was created on the line above, so it is never added yet and this check
            // always passes.
            if (!alarmSetAddLinkageFragment.isAdded())
                getSupportFragmentManager().beginTransaction().replace(R.id.comment, alarmSetAddLinkageFragment).commitAllowingStateLoss();
        }
    }

}
