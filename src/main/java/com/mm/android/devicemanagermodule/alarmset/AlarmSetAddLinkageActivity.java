/*
 * Hosts an AlarmSetAddLinkageFragment in R.id.comment, giving it the "result_object" bundle extra
 * as arguments, and forwards activity results to that fragment.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

public class AlarmSetAddLinkageActivity extends BaseFragmentActivity {

    private AlarmSetAddLinkageFragment linkageFragment;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // On the first launch a new fragment is created; after recreation the manager has already
        // restored it into the container.
        if (savedInstanceState == null) {
            linkageFragment = new AlarmSetAddLinkageFragment();
            linkageFragment.setArguments(getIntent().getBundleExtra("result_object"));
            if(!linkageFragment.isAdded()){
               getSupportFragmentManager().beginTransaction().replace(R.id.comment, linkageFragment).commitAllowingStateLoss();
            }
        } else {
            // Fetching the restored instance keeps linkageFragment from being null, so the result
            // forwarding below still works.
            linkageFragment = (AlarmSetAddLinkageFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
    }
    
    /**
     * linkageFragment is created when savedInstanceState is null. After recreation it is looked up
     * from the fragment manager, so results are still forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != linkageFragment) {
            linkageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
