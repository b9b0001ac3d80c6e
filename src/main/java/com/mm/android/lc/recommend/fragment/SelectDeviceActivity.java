/*
 * Shows a device picker whose content fragment is chosen by the "TYPE" extra: 0 picks cloud
 * storage, 1 passenger flow reports and 3 share strategy, matching the codes
 * RecommendServiceActivity sends. Listing channels and starting a purchase happen inside the
 * chosen fragment.
 */
package com.mm.android.lc.recommend.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;

public class SelectDeviceActivity extends BaseFragmentActivity {
    private int deviceType;
    private BaseSelectDeviceFragment contentFragment;

    /**
     * Relies on extras being present, which start always provides; a code other than 0, 1 or 3
     * leaves no fragment chosen. It runs on every create, so a restored fragment is replaced by a
     * new one.
     */
    private void initFragment() {
        Bundle b = getIntent().getExtras();
        if (b.containsKey("TYPE")) {
            deviceType = b.getInt("TYPE");
        }
        if (deviceType == 0) {
            contentFragment = new SelectDeviceCloudFragment();
        } else if (deviceType == 1) {
            contentFragment = new SelectDevicePassengerFragment();
        } else if (deviceType == 3) {
            contentFragment = new SelectDeviceShareFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.comment, contentFragment).commit();
    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, SelectDeviceActivity.class);
        intent.putExtra("TYPE", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment is told about the back key and its result is not checked; the superclass
        // then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (contentFragment != null) {
                contentFragment.onBackPressed();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
