/*
 * Hosts a single content fragment under a title bar: NiceDayDeviceFragment when the account is
 * logged in, otherwise the not-logged-in message fragment. When one result code pair comes back,
 * it posts a refresh event on the "LOGIN_REFRESH" engine and rebuilds the fragment so the current
 * login state is applied. Result code 10089 is passed on to this activity's caller, and the
 * activity closes.
 */
package com.mm.android.lc.wonderfulday.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.messagemodule.ui.activity.PersonalMessageNologinFragment;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * The route path lets the router open this screen as well as start().
 */
@Route(path = "/app/activity/NiceDayDeviceActivity")
public class NiceDayDeviceActivity extends BaseFragmentActivity {

    private EventEngine eventEngine;
    private CommonTitle titleBar;
    private BaseFragment contentFragment;

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, 0, R.string.nice_day_title);
        titleBar.setOnTitleClickListener(titleClickListener);
    }

    /**
     * Only index 0 is handled, and it closes the screen; other indexes are ignored.
     */
    private CommonTitle.OnTitleClickListener titleClickListener = new CommonTitle.OnTitleClickListener() {
        @Override
        public void onCommonTitleClick(int i) {
            switch (i) {
                case 0:
                    finish();
                    break;
            }
        }
    };

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NiceDayDeviceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        eventEngine = EventEngine.getEventEngine("LOGIN_REFRESH");
        initTitle();
        // The fragment is added only when there is no saved state; after a restore the fragment
        // manager brings it back itself.
        if (savedInstanceState == null) {
            showContentFragment();
        }
    }

    /**
     * Login state is read each time this runs, and replace swaps out whatever fragment is already
     * in the container, so calling it after a login change shows the other fragment.
     */
    private void showContentFragment() {
        if (ProviderFactory.getAccountProvider().isLogin()) {
            contentFragment = new NiceDayDeviceFragment();
        } else {
            contentFragment = new PersonalMessageNologinFragment();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.comment, contentFragment);
        // Allows the commit even after state has been saved, such as from onActivityResult, at the
        // cost of the change being lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 10086 with result 10087 triggers the refresh event and the fragment
        // rebuild.
        if (requestCode == 10086 && resultCode == 10087) {

            Event event = Event.obtain(R.id.event_message_push_center_refresh);
            eventEngine.post(event);

            showContentFragment();

        } else if (resultCode == 10089) {

            setResult(10089);
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
