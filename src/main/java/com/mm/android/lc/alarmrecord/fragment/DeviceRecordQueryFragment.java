/*
 * Shows the device-side records of one channel for a day (source DeviceAll), under the same
 * two-tab switch title but with the device tab highlighted. It mirrors the cloud tab's date sync
 * through the "DATA_SYNC" engine. reloadData posts calendar_sync_from_device_record with a cloned
 * calendar, and onDataEvent refreshes when calendar_sync_from_cloud_record brings a different day.
 * Choosing the cloud tab posts go_cloud_record_query on the "tab_change" engine and then sends the
 * day sync. Its clicks cover only day stepping and the query button, with no selection actions.
 */
package com.mm.android.lc.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.business.entity.MessageInfo;
import com.example.dhcommonlib.util.LogHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.alarmrecord.adapter.RecordAdapter;
import com.mm.android.lc.common.CommonSwitchTitle;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.LayoutUtils;

import java.util.Calendar;

public class DeviceRecordQueryFragment extends BaseRecordQueryFragment implements CommonSwitchTitle.OnSwitchTitleClickListener {


    private CommonSwitchTitle switchTitle;
    private boolean humanRecordSupported = false;

    @Override
    protected void onDataEvent(Event event) {
        switch (event.getEventId()) {
            case R.id.calendar_sync_from_cloud_record:
                Calendar localEventSendCalendar = (Calendar) event.getSerializable("calendar");
                LogHelper.debug("DeviceRecordQueryFragment", "handleEventOnUI Day = " + localEventSendCalendar.get(Calendar.DAY_OF_MONTH));
                LogHelper.debug("DeviceRecordQueryFragment", "handleEventOnUI Day = " + calendar.get(Calendar.DAY_OF_MONTH));
                // Refreshes only when the cloud tab's day differs from the one shown here.
                if (!isSameDay(localEventSendCalendar)) {
                    refreshForDate(localEventSendCalendar);
                }
                break;
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        recordType = MessageInfo.MessageSourceType.DeviceAll;

        Bundle bundle = getArguments();
        // The calendar argument is optional. When present it is cloned, so this fragment steps its
        // own Calendar object; otherwise the calendar from the base class stays.
        Calendar tempCalendar = (Calendar) bundle.getSerializable("calendar");

        if (tempCalendar != null) {
            calendar = (Calendar) tempCalendar.clone();
        }
    }

    @Override
    protected void saveArguments(Bundle outState) {
        super.saveArguments(outState);

        outState.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", humanRecordSupported);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Reuses the cloud query layout; only the title set-up differs.
        View rootView = inflater.inflate(R.layout.fragment_cloud_record_query, container, false);

        initSwitchTitle(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
    }

    private void initSwitchTitle(View rootView) {
        switchTitle = (CommonSwitchTitle) rootView.findViewById(R.id.common_switch_title);
        // Right icon 0 leaves out the edit button. Tab 2 (device) is drawn selected and tab 1
        // (cloud) unselected.
        switchTitle.initTitle(R.drawable.common_title_back, 0, R.string.record_query_cloud, R.string.record_query_device);
        switchTitle.setOnTitleClickListener(this);
        switchTitle.getTitleView(2).setBackgroundResource(R.drawable.message_title_right_orange);
        switchTitle.setMidRightColor(R.color.white);
        switchTitle.getTitleView(1).setBackgroundResource(R.drawable.message_title_left_white);
        switchTitle.setMidLeftColor(R.color.common_text_color_orange);
        switchTitle.setVisibleBottomDivider(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        humanRecordSupported = false;
        if (humanRecordSupported) {
            queryButton.setVisibility(View.VISIBLE);
        } else {
            queryButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLoadingChanged(boolean loading) {
    }


    @Override
    public RecordAdapter createAdapter() {
        return new RecordAdapter(getActivity(), this.deviceSncode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_day:
                // Changes the calendar in place and reloads that day; no selection mode needs
                // ending here.
                getCalendar().add(Calendar.DAY_OF_MONTH, -1);
                refreshForDate(getCalendar());
                break;
            case R.id.tv_choose_date:
                showCalendarDialog();
                break;
            case R.id.tv_next_day:
                getCalendar().add(Calendar.DAY_OF_MONTH, 1);
                refreshForDate(getCalendar());
                break;
            case R.id.human_record_query_btn:
                queryLocalOrDevice();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back order is: calendar fragment, then a pushed fragment tagged
        // "BaseRecordQueryFragment", then finishing the activity. Each earlier step consumes the
        // press.
        Fragment rootFragment = getActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.TAG);
        if (rootFragment != null && rootFragment.isAdded() && rootFragment.isVisible()) {
            LogHelper.debug("RecordManagerActivity", "onKeyDown = " + rootFragment.getClass().getSimpleName());
            ((BaseFragment) rootFragment).onBackPressed();
            return true;
        }
        Fragment baseRecordQueryFragment = getActivity().getSupportFragmentManager().findFragmentByTag("BaseRecordQueryFragment");
        if (baseRecordQueryFragment != null && baseRecordQueryFragment.isAdded() && baseRecordQueryFragment.isVisible()) {
            LogHelper.debug("RecordManagerActivity", "onKeyDown = " + baseRecordQueryFragment.getClass().getSimpleName());
            ((BaseFragment) baseRecordQueryFragment).onBackPressed();
            return true;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return super.onBackPressed();
    }

    private void queryLocalOrDevice() {
        if (!ActivityUtils.isFastClick() && getActivity() != null) {
            // Pushes HumanDeviceRecordQueryFragment with this fragment's own arguments bundle plus
            // the current calendar. The tag lets onBackPressed find it, and isFastClick drops
            // rapid repeat taps.
            HumanDeviceRecordQueryFragment humanCloudQueryFragment = new HumanDeviceRecordQueryFragment();
            Bundle humanRecordQueryBundle = getArguments();
            humanRecordQueryBundle.putSerializable("calendar", getCalendar());

            humanCloudQueryFragment.setArguments(humanRecordQueryBundle);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fragment, humanCloudQueryFragment, "BaseRecordQueryFragment")
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public void toastOnUiThread(int resultCode) {
        // Codes: 0 is the left button, 1 the cloud tab, 2 the device tab.
        switch (resultCode) {
            case 0:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case 1:
                LayoutUtils.setViewsSelected(false, new View[]{switchTitle.getTitleView(2)});
                LayoutUtils.setViewsSelected(true, new View[]{switchTitle.getTitleView(1)});
                // Selecting the cloud tab first asks tab_change to show the cloud query, then
                // posts this fragment's day so the cloud tab can take it over.
                queryDeviceRecords();
                reloadData();
                break;
            case 2:
                LayoutUtils.setViewsSelected(true, new View[]{switchTitle.getTitleView(2)});
                // Selecting the device tab again only redraws the tabs.
                LayoutUtils.setViewsSelected(false, new View[]{switchTitle.getTitleView(1)});
                break;

        }
    }

    private void queryDeviceRecords() {
        EventEngine tabEventEngine = EventEngine.getEventEngine("tab_change");
        // No calendar is attached; the day travels separately through reloadData.
        Event tabEvent = Event.obtain(R.id.go_cloud_record_query);
        tabEventEngine.post(tabEvent);

    }


    @Override
    protected void reloadData() {
        EventEngine dataEventEngine = EventEngine.getEventEngine("DATA_SYNC");
        Event dataEvent = Event.obtain(R.id.calendar_sync_from_device_record);
        LogHelper.debug("DeviceRecordQueryFragment", "Day = " + this.getCalendar().get(Calendar.DAY_OF_MONTH));
        // Cloned so the event holds the current day, not the calendar this fragment keeps
        // stepping.
        dataEvent.putSerializable("calendar", (Calendar) this.getCalendar().clone());
        dataEventEngine.post(dataEvent);
    }
}
