/*
 * Shows the device-local record list for one day, with day paging, a calendar picker and a tab to
 * switch to the cloud record list. It has no edit slot and no share, download or delete handling.
 * Tab 1 posts a SwitchRecordQueryEvent toward the cloud list plus a cloned CalendarSyncEvent, then
 * reloads. CalendarSyncEvents from the cloud list move this list to the same day, and
 * enable_title_tap events reset the tab states. Back closes an open calendar picker or human
 * record query page before leaving.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.VideoPlaybackAdapter;
import com.mm.android.playmodule.alarmrecord.event.CalendarSyncEvent;
import com.mm.android.playmodule.alarmrecord.event.SwitchRecordQueryEvent;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备录像查询fragment
 */
public class DeviceRecordQueryFragment extends BaseRecordQueryFragment implements CommonSwitchTitle.OnTitleClickListener {

    private CommonSwitchTitle switchTitle;

    /**
     * <是否支持智能侦测>
     */
    private boolean supportHumanRecord = false;

    /**
     * <根据layout,初始化视频播放界面>
     *
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // Uses the same layout as the cloud list; only the title is set up here.
        View root = inflater.inflate(R.layout.play_module_fragment_cloud_record_query, container, false);
        initSwitchTitle(root);
        return root;
    }

    private void initSwitchTitle(View root) {
        switchTitle = (CommonSwitchTitle) root.findViewById(R.id.common_switch_title);
        // The edit slot gets 0, so no edit icon is shown on the right.
        switchTitle.initTitleIcons(R.drawable.play_module_common_title_back, 0, R.drawable.play_module_record_list_cloud_selector,
                R.drawable.play_module_record_list_device_selector);
        switchTitle.setOnTitleClickListener(this);
        // Tab 1 switches to the cloud list and stays tappable; tab 2 is disabled while this device
        // list is shown.
        switchTitle.getTitleView(2).setEnabled(false);
        switchTitle.getTitleView(1).setEnabled(true);
        switchTitle.setVisibleBottomDivider(View.GONE);
    }

    @Override
    protected void postCalendarSyncEvent() {
        // Cloned so later day changes here do not alter what the cloud list receives.
        EventBus.getDefault().post(new CalendarSyncEvent(R.id.calendar_sync_from_device_record, (Calendar)getQueryCalendar().clone()));
    }

    @Override
    public void onCommonTitleClick(int operation) {
        // Only the left slot (0) and tab 1 act, and any other operation is ignored; tab 1 first
        // asks for the switch, then shares the day, then reloads this list.
        switch (operation) {
            case 0:
                finishWithResult();
                break;
            case 1:
                queryLocalFallback();
                postCalendarSyncEvent();
                refreshRecords(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void putStateArguments(Bundle outState) {
        super.putStateArguments(outState);
        // Stored under the key the cloud fragment reads this flag from.
        outState.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", supportHumanRecord);
    }

    @Override
    protected void setEditButtonAvailable(boolean available) {

    }

    /**
     * 恢复标题切换按钮的可用状态
     */
    private void fallBackToPrivateQuery() {
        // Runs on enable_title_tap: tab 2 is disabled and tab 1 enabled again, as set in
        // initSwitchTitle.
        ClickGuard.setViewsEnabled(false, new View[]{switchTitle.getTitleView(2)});
        ClickGuard.setViewsEnabled(true, new View[]{switchTitle.getTitleView(1)});
    }

    /**
     * <同步监听者的calendar>
     *
     */
    @Override
    public void handleEventOnUI(CalendarSyncEvent event) {
        // Only days from the cloud list are applied; setSelectedDate is skipped when the day
        // already matches.
        if (event.getTargetId() == R.id.calendar_sync_from_cloud_record) {
            Calendar date = event.getCalendar();
            Logger2.d("DeviceRecordQueryFragment", "handleEventOnUI Day = " + date.get(Calendar.DAY_OF_MONTH));
            Logger2.d("DeviceRecordQueryFragment", "handleEventOnUI Day = " + calendar.get(Calendar.DAY_OF_MONTH));
            if (!isSameDay(date)) {
                setSelectedDate(date);
            }
        } else if (event.getTargetId() == R.id.enable_title_tap) {
            fallBackToPrivateQuery();
        }
    }

    @Override
    public VideoPlaybackAdapter onCreateRecordAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSnCode);
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Set after super.readArguments so this fragment queries all records in device local
        // storage.
        recordType = RecordFile.QueryType.DeviceAll;
        recordSource = RecordFile.StorageType.DeviceLocal;
        // Cloned so stepping days here leaves the argument Calendar untouched.
        Calendar c = (Calendar) getArguments().getSerializable("calendar");
        if (c != null) {
            calendar = (Calendar) c.clone();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        // A visible calendar picker, then a visible human record query page, handles back first;
        // otherwise the page finishes, since unlike the cloud list there is no selection mode to
        // leave.
        Fragment calendarFragment = getChildFragmentManager().
                findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        if (calendarFragment != null && calendarFragment.isAdded() && calendarFragment.isVisible()) {
            Logger2.d("RecordManagerActivity", "onKeyDown = " + calendarFragment.getClass().getSimpleName());
            ((BaseFragment) calendarFragment).onBackPressed();
            return true;
        }
        Fragment humanDeviceRecordQueryFragment = getActivity().getSupportFragmentManager().findFragmentByTag("BaseRecordQueryFragment");
        if (humanDeviceRecordQueryFragment != null && humanDeviceRecordQueryFragment.isAdded() && humanDeviceRecordQueryFragment.isVisible()) {
            Logger2.d("RecordManagerActivity", "onKeyDown = " + humanDeviceRecordQueryFragment.getClass().getSimpleName());
            ((BaseFragment) humanDeviceRecordQueryFragment).onBackPressed();
            return true;
        }

        finishWithResult();
        handled = super.onBackPressed();
        return handled;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // No share, download or delete ids are handled here, and selection mode is not touched.
        if (id == R.id.tv_choose_date) {
            showRecordCalendar();
        } else if (id == R.id.tv_last_day) {
            // Moves the query Calendar in place, so the 1st steps back to the previous month's
            // last day.
            getQueryCalendar().add(Calendar.DAY_OF_MONTH, -1);
            setSelectedDate(getQueryCalendar());
        } else if (id == R.id.tv_next_day) {
            getQueryCalendar().add(Calendar.DAY_OF_MONTH, 1);
            setSelectedDate(getQueryCalendar());
        } else if (id == R.id.human_record_query_btn) {
            queryPublicRecords();
        }
    }

    /**
     * 打开人形录像查询页面
     */
    private void queryPublicRecords() {
        // Fast repeat taps are ignored; the same arguments Bundle is reused, so the calendar also
        // ends up in this fragment's arguments.
        if (!ClickGuard.isFastDoubleClick() ){
            if (getActivity() == null) return;
            HumanDeviceRecordQueryFragment query = new HumanDeviceRecordQueryFragment();
            Bundle args = getArguments();
            args.putSerializable("calendar", getQueryCalendar());
            query.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().
                    add(R.id.content_fragment, query, "BaseRecordQueryFragment").addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * 发送切换查询数据源的event请求
     */
    private void queryLocalFallback() {
        // The query Calendar is passed without cloning.
        EventBus.getDefault().post(new SwitchRecordQueryEvent(R.id.go_cloud_record_query, getQueryCalendar()));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            // Only redraws the list; unlike the cloud list, no device key refresh happens.
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        supportHumanRecord = false;
        if (supportHumanRecord) {
            queryButton.setVisibility(View.VISIBLE);
        } else {
            queryButton.setVisibility(View.GONE);
        }
    }
}
