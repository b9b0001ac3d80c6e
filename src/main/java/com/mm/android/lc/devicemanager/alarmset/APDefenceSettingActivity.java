/*
 * Hosts APDefenceSettingFragment and hands it the ap_uuid intent extra as its argument. The
 * fragment is added only on first creation.
 */
package com.mm.android.lc.devicemanager.alarmset;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.lc.R;

public class APDefenceSettingActivity extends FragmentActivity {
    private APDefenceSettingFragment defenceFragment;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmplan_layout);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would create a duplicate.
        if (savedInstanceState == null) {
            showDefenceFragment();
        }
    }

    private synchronized void showDefenceFragment() {
        defenceFragment = new APDefenceSettingFragment();
        Bundle bundle = new Bundle();
        // The uuid is passed on unchanged; a missing extra becomes a null value.
        bundle.putString("ap_uuid", getIntent().getStringExtra("ap_uuid"));
        defenceFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.comment, defenceFragment).commitAllowingStateLoss();
    }
}
