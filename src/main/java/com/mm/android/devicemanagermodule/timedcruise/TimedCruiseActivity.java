/*
 * Host screen reached through its ARouter path. It places a TimedCruiseFragment in the common
 * container and hands it the launching intent's extras, which must carry the "CHANNEL_UUID" the
 * fragment reads.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

/**
 * 定时巡航页面
 */
@Route(path = "/DeviceManagerModule/activity/TimedCruiseActivity")
public class TimedCruiseActivity extends BaseFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if(savedInstanceState == null) {
        	TimedCruiseFragment fragment = new TimedCruiseFragment();
        	fragment.setArguments(getIntent().getExtras());
            FragmentManager fragmentManager = getSupportFragmentManager();
    		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.comment, fragment);
            fragmentTransaction.commit();
        }
    }
}
