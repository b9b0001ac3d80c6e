/*
 * Hosts SharedStrategyBuyFragment, passing on the CHANNEL_UUID extra, and can be opened through
 * its ARouter path as well as through start. When the order screen opened with request code 1000
 * returns RESULT_OK, the result is passed up and this activity closes.
 */
package com.mm.android.devicemanagermodule.deviceshare.sharestrategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.devicemanagermodule.R;

/**
 * Function：商品购买Activity
 * <p/>
 */
@Route(path = "/DeviceManagerModule/activity/SharedStrategyBuyActivity")
public class SharedStrategyBuyActivity extends BaseFragmentActivity {

    /**
     * Function：启动商品购买Activity
     */
    public static void start(Activity activity, String channelUuid) {
        Intent intent = new Intent(activity, SharedStrategyBuyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_UUID", channelUuid);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code SharedStrategyBuyAdapter uses to open the order screen; other
        // codes or a canceled result leave this screen open.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            this.setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // After recreation the fragment manager restores the fragment itself, so adding one again
        // would stack a second copy.
        if(savedInstanceState == null) {
            Fragment frag = SharedStrategyBuyFragment.newInstance();
            Bundle bundle = getIntent().getExtras();
            frag.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment, frag).commit();
        }
    }
}
