package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.event.SwitchRecordQueryEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The record list of one channel: a cloud page and a device page in one container, switched by
 * {@link SwitchRecordQueryEvent}. The intent extras are the pages' arguments; IS_DEFAULT_SHOW_CLOUD
 * (true when absent) picks the first page. Each page is created once and then only hidden and
 * shown, tagged with its simple class name. Looked up by this exact route path.
 */
@Route(path = "/playModule/activity/RecordManagerActivity")
public class RecordManagerActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records_manage);
        EventBus.getDefault().register(this);
        // After recreation the fragment manager restores the pages.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            if (extras.getBoolean("IS_DEFAULT_SHOW_CLOUD", true)) {
                showPage(CloudRecordQueryFragment.class, extras);
            } else {
                showPage(DeviceRecordQueryFragment.class, extras);
            }
        }
    }

    /**
     * A switch carries the date of the page it comes from; a page created by it starts on that date.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchRecordQuery(SwitchRecordQueryEvent event) {
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        args.putSerializable("calendar", event.getCalendar());
        if (event.getTargetId() == R.id.go_cloud_record_query) {
            showPage(CloudRecordQueryFragment.class, args);
        } else if (event.getTargetId() == R.id.go_device_record_query) {
            showPage(DeviceRecordQueryFragment.class, args);
        }
    }

    private void showPage(Class<? extends BaseRecordQueryFragment> page, Bundle args) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hide(transaction, manager, CloudRecordQueryFragment.class);
        hide(transaction, manager, DeviceRecordQueryFragment.class);
        Fragment fragment = manager.findFragmentByTag(page.getSimpleName());
        if (fragment == null) {
            fragment = page == CloudRecordQueryFragment.class ? new CloudRecordQueryFragment() : new DeviceRecordQueryFragment();
            fragment.setArguments(args);
            transaction.add(R.id.content_fragment, fragment, page.getSimpleName());
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void hide(FragmentTransaction transaction, FragmentManager manager, Class<?> page) {
        Fragment fragment = manager.findFragmentByTag(page.getSimpleName());
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * Back goes to the visible page, which closes its calendar, its human-detection page or its
     * selection first, and otherwise finishes with the chosen date as result.
     */
    @Override
    public void onBackPressed() {
        for (Class<?> page : new Class<?>[]{CloudRecordQueryFragment.class, DeviceRecordQueryFragment.class}) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(page.getSimpleName());
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                ((BaseFragment) fragment).onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
