/*
 * Hosts the cloud storage purchase flow in one fragment container. start packs the channel UUID,
 * channel index and device serial into extras, and onCreate copies them into the first
 * CloudPackageListFragment. Child fragments move forward through switchFragment, which hides the
 * current fragment and adds the next one on the back stack. onBackPressed lets the topmost base
 * fragment handle Back before the default handling runs.
 */
package com.mm.android.devicemanagermodule.cloudstorage.buycloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.lc.buycloud.FragmentNavigator;
import com.mm.android.devicemanagermodule.pay.PayDetailFragment;

import java.util.List;

@Route(path = "/DeviceManagerModule/activity/BuyCloudActivity")
public class BuyCloudActivity extends BaseFragmentActivity implements FragmentNavigator {

    /**
     * The extras keys must match the ones onCreate reads. The index is stored as an int, so an
     * absent value reads back there as -1.
     */
    public static void start(Activity activity, String sncode, String uuid, int index) {
        Intent intent = new Intent(activity, BuyCloudActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", uuid);
        bundle.putInt("CHANNEL_INDEX", index);
        bundle.putString("DEVICE_SNCODE", sncode);

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // This runs only on a fresh launch. After recreation the fragment manager restores the
        // list fragment itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String uuid = intent.getStringExtra("CHANNEL_UUID");
            String sn = intent.getStringExtra("DEVICE_SNCODE");
            int index = intent.getIntExtra("CHANNEL_INDEX", -1);

            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_SNCODE", sn);
            bundle.putInt("CHANNEL_INDEX", index);
            bundle.putString("CHANNEL_UUID", uuid);
            CloudPackageListFragment fragment = CloudPackageListFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
        }

    }

    @Override
    public void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // The back-stack entry lets Back reverse the hide and add, and that reverse uses the pop
        // animations.
        trans.addToBackStack(null);
        trans.setCustomAnimations(
                R.anim.fragment_enter, R.anim.fragment_exit,
                R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);

        trans.hide(from);
        // The payment detail fragment gets the fixed PayDetailFragment.detailTag so it can be
        // looked up by that tag. Every other fragment is added untagged.
        if (to instanceof PayDetailFragment) {
            trans.add(R.id.container, to, PayDetailFragment.detailTag);
        } else {
            trans.add(R.id.container, to);
        }

        trans.commitAllowingStateLoss();

    }

    @Override
    public void onBackPressed() {
        List<BaseFragment> fragments = getBaseFragments();
        // With one base fragment or none, Back goes straight to the default handling. With two or
        // more, the last one handles it first, and a true return stops further handling.
        if (fragments != null && fragments.size() > 1) {
            BaseFragment fragment = fragments.get(fragments.size() - 1);
            if (fragment != null && fragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

}
