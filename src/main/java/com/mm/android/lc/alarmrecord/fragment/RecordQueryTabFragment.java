/*
 * Switches between the cloud record fragment and the device record fragment inside the activity's
 * content container, hiding one and showing or creating the other. The cloud tab is shown every
 * time the view is created. showDeviceTab takes an Event that carries a calendar. A
 * TabChangeHandler is registered on the "tab_change" EventEngine in onCreate and unregistered in
 * onDestroy, so that pair bounds the time it is registered.
 */
package com.mm.android.lc.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.eventengine.handler.EventHandler;
import com.mm.android.lc.R;

import java.util.Calendar;

/**
 * 云录像、设备录像tab界面.
 */
public class RecordQueryTabFragment extends BaseFragment{
    /**
     * References to the two child fragments. They are added to the activity's fragment manager,
     * not to a child manager, with their simple class names as tags.
     */
    protected Fragment cloudFragment, deviceFragment;
    private View rootView;

    private EventEngine eventEngine;
    private EventHandler tabChangeHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       registerTabChangeHandler();
    }

    private void registerTabChangeHandler(){
        eventEngine = EventEngine.getEventEngine("tab_change");
        tabChangeHandler = new TabChangeHandler(this);
        eventEngine.register(tabChangeHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so a recreated view reuses the same root.
        if (rootView == null && getActivity() != null) {
            rootView = inflater.inflate(R.layout.fragment_record_query_tab, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCloudTab();
    }

    protected void showCloudTab() {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Fragments the manager has restored are looked up by tag before anything is created,
            // so no second instance is added after recreation.
            if (cloudFragment == null) {
                cloudFragment = fragmentManager.findFragmentByTag(CloudRecordQueryFragment.class.getSimpleName());
            }
            if (deviceFragment == null) {
                deviceFragment = fragmentManager.findFragmentByTag(DeviceRecordQueryFragment.class.getSimpleName());
            }

            hideFragments(transaction, deviceFragment, cloudFragment);

            // A newly created cloud fragment receives this fragment's own arguments.
            if (cloudFragment == null) {
                cloudFragment = new CloudRecordQueryFragment();
                cloudFragment.setArguments(getArguments());
                transaction.add(R.id.content_fragment, cloudFragment, CloudRecordQueryFragment.class.getSimpleName());
            } else {
                transaction.show(cloudFragment);
            }

            transaction.commitAllowingStateLoss();
        }
    }

    protected void showDeviceTab(Event event) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            hideFragments(transaction, cloudFragment, deviceFragment);

            // The device fragment is created only on the first call. Later calls just show it, so
            // the calendar from a later event does not reach it here.
            if (deviceFragment == null) {
                deviceFragment = new DeviceRecordQueryFragment();
                Bundle bundle = getArguments();
                // The event's calendar is written into this fragment's arguments under "calendar",
                // and those arguments then become the device fragment's arguments.
                bundle.putSerializable("calendar", (Calendar) event.getSerializable("calendar"));
                deviceFragment.setArguments(bundle);
                transaction.add(R.id.content_fragment, deviceFragment, DeviceRecordQueryFragment.class.getSimpleName());
            } else {
                transaction.show(deviceFragment);
            }

            transaction.commitAllowingStateLoss();
        }
    }

    protected void hideFragments(FragmentTransaction transaction, Fragment... fragments) {
        // A null entry or a null transaction is skipped, so fragments that have not been created
        // yet can be passed in.
        for (Fragment fragment : fragments) {
            if (transaction != null && fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only when both the named engine and the handler exist.
        EventEngine eventEngine = EventEngine.getEventEngine("tab_change");
        if (eventEngine != null && tabChangeHandler != null) {
            eventEngine.unregister(tabChangeHandler);
        }
        super.onDestroy();
    }
}
