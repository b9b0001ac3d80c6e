/*
 * Hosts one fragment container that starts with ReportStrategyListFragment and hands it the
 * channel and report IDs the activity was launched with. Fragments push further pages through
 * switchFragment. Each push hides the current page and goes on the back stack. The back key first
 * lets the top fragment consume it, and only then falls back to the normal pop or close.
 */
package com.mm.android.devicemanagermodule.report.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.buycloud.FragmentNavigator;
import com.mm.android.devicemanagermodule.pay.PayDetailFragment;

import java.util.List;

public class BuyReportActivity extends BaseFragmentActivity implements FragmentNavigator {
    
    
    /**
     * The two values travel under the keys "CHANNEL_UUID" and "REPORT_ID", which onCreate reads
     * back; the deviceID argument is stored under "REPORT_ID".
     */
    public static void launch(Activity activity , String channID,String deviceID) {
        Intent intent = new Intent(activity , BuyReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID",channID);
        bundle.putString("REPORT_ID",deviceID);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    
    @Override
    public void switchFragment(Fragment from, Fragment to) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Putting the transaction on the back stack lets the back key reverse it, which re-shows
        // the hidden page and removes the added one.
        transaction.addToBackStack(null);
        transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter,
                                        R.anim.fragment_pop_exit);
        // The current fragment is hidden, not removed, so its view and state are still there when
        // the user comes back.
        transaction.hide(from);

        // Only a PayDetailFragment is added with a tag (PayDetailFragment.detailTag), which lets
        // the fragment manager look it up by that tag; any other fragment is added untagged.
        if (to instanceof PayDetailFragment) {
            transaction.add(R.id.container, to, PayDetailFragment.detailTag);
        } else {
            transaction.add(R.id.container, to);
        }

        // commitAllowingStateLoss does not throw if this runs after the activity state has been
        // saved, but such a change is lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }
    
    

    @Override
    public void onBackPressed() {
        // The top fragment is asked only when more than one fragment is present; it is the last
        // entry (index size - 1), and a true return from its onBackPressed stops the default
        // handling.
        List<BaseFragment> list = getBaseFragments();
        if (list != null && list.size() > 1) {
            BaseFragment currentFragment = list.get((list.size() - 1));
            if (currentFragment != null && currentFragment.onBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The first fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing ones, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            String CHANNEL_UUID = getIntent().getStringExtra("CHANNEL_UUID");
            String deviceID = getIntent().getStringExtra("REPORT_ID");
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", CHANNEL_UUID);
            bundle.putString("REPORT_ID", deviceID);
            ReportStrategyListFragment fragment = ReportStrategyListFragment.newInstance(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
