/*
 * Hosts the payment detail screen for buying a share strategy. start packs the channel string and
 * StrategyInfo into the intent and launches this activity for a result. On first creation,
 * onCreate reads those extras back, attaches a SharePay presenter to a PayDetailFragment and adds
 * the fragment to the comment container. switchFragment pushes later steps over the current
 * fragment. An OK result for request code 1001 is passed back to the caller before this activity
 * finishes.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.business.model.StrategyInfo;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.buycloud.FragmentNavigator;
import com.mm.android.devicemanagermodule.pay.PayDetailFragment;
import com.mm.android.devicemanagermodule.pay.service.SharePay;

public class SharedStrategyOrderActivity extends BaseFragmentActivity implements
        FragmentNavigator {
    /**
     * requestCode is passed through unchanged, so the caller's onActivityResult can match it.
     */
    public static void start(Activity createActivity, String channelinfoStr, int requestCode,
            StrategyInfo strategyInfo) {
        Intent intent = new Intent(createActivity, SharedStrategyOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelinfoStr);
        bundle.putSerializable("strategy", strategyInfo);
        intent.putExtras(bundle);
        createActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void switchFragment(Fragment sourceFragment, Fragment destFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adding to the back stack lets Back pop destFragment and show the hidden source again.
        ft.addToBackStack(null);
        ft.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter,
                R.anim.fragment_pop_exit);
        // Hiding rather than replacing keeps the source fragment's view and state alive under the
        // new one.
        ft.hide(sourceFragment);
        ft.add(R.id.comment, destFragment);
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the risk of losing it on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001
                && resultCode == RESULT_OK) {
            // Forwards RESULT_OK to whoever started this activity.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // On recreation, the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            PayDetailFragment df = PayDetailFragment.newInstance();
            // Assumes the activity was launched through start; without extras, bundle would be
            // null.
            Bundle bundle = getIntent().getExtras();
            String channel = bundle.getString("CHANNEL_UUID");
            StrategyInfo info = (StrategyInfo) bundle.getSerializable("strategy");
            df.setPresenter(new SharePay(df, channel, info));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.comment, df, PayDetailFragment.detailTag).commit();
        }
    }
}
