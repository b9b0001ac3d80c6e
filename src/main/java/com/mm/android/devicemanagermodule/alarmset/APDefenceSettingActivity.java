/*
 * Hosts an APDefenceSettingFragment and passes it only the "ap_uuid" extra from its own intent.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.devicemanagermodule.R;

public class APDefenceSettingActivity extends FragmentActivity {

    private APDefenceSettingFragment settingFragment;

    /**
     * show the setting fragment
     */
    private synchronized void showSettingFragment() {
        settingFragment = new APDefenceSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ap_uuid", getIntent().getStringExtra("ap_uuid"));
        settingFragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // replace with commitAllowingStateLoss does not throw if the state was already saved.
        ft.replace(R.id.comment, settingFragment);
        ft.commitAllowingStateLoss();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmplan_layout);
        // After recreation the fragment manager restores the old fragment, so a new one is created
        // only on the first launch.
        if (savedInstanceState == null) {
            showSettingFragment();
        }
    }

}
