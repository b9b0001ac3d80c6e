package com.mm.android.lc.buycloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.devicemanager.cloudstorage.BuyStrategyActivity;

/**
 * Cloud storage purchase for one channel: package list, package detail with payment, result.
 * Started with the extras CHANNEL_UUID, CHANNEL_INDEX and DEVICE_SNCODE.
 */
public class BuyCloudActivity extends BaseFragmentActivity implements FragmentNavigator {
    /** Tag of the package detail step, which holds the payment step. */
    public static final String FRAGMENT_TAG = "BUY_CLOUD_DETAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", intent.getStringExtra("CHANNEL_UUID"));
            bundle.putInt("CHANNEL_INDEX", intent.getIntExtra("CHANNEL_INDEX", -1));
            bundle.putString("DEVICE_SNCODE", intent.getStringExtra("DEVICE_SNCODE"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CloudPackageListFragment.newInstance(bundle))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The previous step stays hidden on the back stack, so Back returns to it. The step after the
     * package list is named BuyStrategyActivity.BACK_STACK_NAME, which the detail step pops back to.
     */
    @Override
    public void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.addToBackStack(from instanceof CloudPackageListFragment ? BuyStrategyActivity.BACK_STACK_NAME : null);
        if (from != null) {
            trans.hide(from);
        }
        if (to instanceof DetailCloudPackageInfoFragment) {
            trans.add(R.id.container, to, FRAGMENT_TAG);
        } else {
            trans.add(R.id.container, to);
        }
        trans.commitAllowingStateLoss();
    }
}
