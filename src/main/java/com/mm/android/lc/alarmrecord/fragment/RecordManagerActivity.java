/*
 * Hosts the record query screens. On first creation it places a RecordQueryTabFragment, given the
 * intent extras, into R.id.content_fragment. It also routes the back key to whichever of the cloud
 * or device record fragments is visible.
 */
package com.mm.android.lc.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.example.dhcommonlib.log.LogHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

/**
 * 录像管理Activity.
 */
public class RecordManagerActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records_manage);

        // Skipped after recreation, because the fragment manager restores the fragment added
        // earlier and adding it again would create a second instance.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            RecordQueryTabFragment searchFragment = new RecordQueryTabFragment();
            searchFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.content_fragment, searchFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The tags are the simple class names that RecordQueryTabFragment uses. The cloud
            // fragment is checked first, and the key is consumed only when a visible fragment
            // takes it; otherwise default key handling applies.
            Fragment cloudFragment = getSupportFragmentManager().findFragmentByTag(CloudRecordQueryFragment.class.getSimpleName());
            if (cloudFragment != null && cloudFragment.isAdded() && cloudFragment.isVisible()) {
                LogHelper.log(RecordManagerActivity.class.getSimpleName(), "onKeyDown = " + cloudFragment.getClass().getSimpleName());
                ((BaseFragment) cloudFragment).onBackPressed();
                return true;
            }

            Fragment deviceFragment = getSupportFragmentManager().findFragmentByTag(DeviceRecordQueryFragment.class.getSimpleName());
            if (deviceFragment != null && deviceFragment.isAdded() && deviceFragment.isVisible()) {
                LogHelper.log(RecordManagerActivity.class.getSimpleName(), "onKeyDown = " + deviceFragment.getClass().getSimpleName());
                ((BaseFragment) deviceFragment).onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
