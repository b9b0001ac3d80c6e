/*
 * Hosts a LiveBeingFragment in R.id.content. The fragment is added only on first creation; after
 * recreation the fragment manager restores it, and mLiveBeingFragment stays null.
 */
package com.mm.android.lc.discovery;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class LiveActivity extends BaseFragmentActivity {

    private LiveBeingFragment mLiveBeingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        if (savedInstanceState == null) {
            mLiveBeingFragment = new LiveBeingFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, mLiveBeingFragment).commit();
        }
    }

}
