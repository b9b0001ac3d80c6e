/*
 * Activity that hosts the device detail screen, reachable through its ARouter path. On a fresh
 * start it picks one detail fragment from which uuid key the launch extras carry and adds it to
 * the content container; with no extras or no known key it finishes. It forwards results for
 * request code 103 to that fragment, and sends the back key to the shown fragment's onBackPressed.
 */
package com.mm.android.devicemanagermodule.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

@Route(path = "/DeviceManagerModule/activity/DeviceDetailActivity")
public class DeviceDetailActivity extends BaseFragmentActivity {

    private Fragment contentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 103 is forwarded, and only when a detail fragment was created in this
        // instance.
        if (null != contentFragment && contentFragment instanceof DetailBaseFragment
                && requestCode == 103) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        // On recreation no new fragment is added, and contentFragment stays null.
        if (savedInstanceState == null) {
            if (getIntent() != null && getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                // The keys are tested in this order. For example, extras holding both DEVICE_UUID
                // and CHANNEL_UUID open the device fragment.
                if (bundle.containsKey("DEVICE_UUID")) {
                    contentFragment = new DeviceNoChannelDetailFragment();
                } else if (bundle.containsKey("CHANNEL_UUID")) {
                    contentFragment = new ChannelDetailFragment();
                } else if (bundle.containsKey("ap_uuid")) {
                    contentFragment = new AlarmPeripheralDetailFragment();
                } else if (bundle.containsKey("FITTING_UUID")) {
                    contentFragment = new FittingDetailFragment();
                }
                if (contentFragment == null) {
                    finish();
                } else {
                    // The fragment is placed on the back stack, and commitAllowingStateLoss lets
                    // the commit go through even after state is saved.
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.content_fragment, contentFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment in the container is assumed to be a BaseFragment. The back key counts
            // as consumed whatever onBackPressed returns.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
            if (fragment != null) {
                ((BaseFragment) fragment).onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
