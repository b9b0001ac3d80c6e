/*
 * Hosts a remind-region fragment in the R.id.comment container and passes the back key to it. The
 * fragment is built only when the launching intent has IS_REMIND_REGION set to true and carries a
 * CHANNEL_UUID, which goes to the fragment as an argument. Otherwise the container stays empty and
 * back just finishes.
 */
package com.mm.android.lc.alarm;

import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.mediaplaymodule.fragment.MediaPlayBaseFragment;
import com.mm.android.mediaplaymodule.fragment.MediaRemindRegionFragment;
import com.mm.android.lc.utils.ActivityUtils;

public class RemindRegionActivity extends BaseFragmentActivity {

    private MediaPlayBaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is always set; the fragment is created only on first creation and is
        // looked up again after a recreation.
        setContentView(R.layout.activity_media_play);
        if (savedInstanceState == null) {
            initFragment();
        } else {
            // After recreation the fragment manager has already restored the fragment, so only the
            // reference is looked up for back handling.
            fragment = (MediaPlayBaseFragment) getSupportFragmentManager().findFragmentById(R.id.comment);
        }
        ActivityUtils.init(this);
    }

    private void initFragment() {
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("IS_REMIND_REGION", false)) {
                fragment = createFragment();
            }
            // commitAllowingStateLoss does not throw if state has already been saved; fragment is
            // null when either extra is missing, and then nothing is added.
            if (fragment != null) getSupportFragmentManager().beginTransaction().replace(R.id.
                            comment, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private MediaPlayBaseFragment createFragment() {
        MediaPlayBaseFragment fragment = null;
        // Without CHANNEL_UUID this returns null even when IS_REMIND_REGION is true.
        if (getIntent().hasExtra("CHANNEL_UUID")) {
            fragment = new MediaRemindRegionFragment();
            Bundle args = new Bundle();
            args.putString("CHANNEL_UUID", getIntent().getStringExtra(
                    "CHANNEL_UUID"));
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = true;

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                // Back finishes unless a fragment exists and its onBackPressed returns true;
                // either way the key counts as handled.
                if (fragment == null || !fragment.onBackPressed()) {
                    finish();
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }
}
