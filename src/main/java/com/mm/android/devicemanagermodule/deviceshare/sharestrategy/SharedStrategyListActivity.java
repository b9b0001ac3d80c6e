/*
 * Hosts SharedStrategyListFragment and hands it the device serial code and channel index that
 * start puts into the intent extras.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

/**
 * Function：商品列表Activity
 * <p/>
 */
public class SharedStrategyListActivity extends BaseFragmentActivity {

    /**
     * Function：启动商品列表Activity
     */
    public static void start(Activity activity, String deviceSncode, String channelIndex) {
        Intent intent = new Intent(activity, SharedStrategyListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", deviceSncode);
        bundle.putString("CHANNEL_INDEX", channelIndex);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // The fragment is added only on first creation; after recreation the restored one is kept.
        // commitAllowingStateLoss, unlike commit, does not throw if the state was already saved.
        if (savedInstanceState == null) {
            Fragment fragment = SharedStrategyListFragment.newInstance();
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
        }
    }
}
