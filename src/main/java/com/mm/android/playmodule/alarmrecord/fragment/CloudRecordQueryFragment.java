/*
 * Shows the cloud alarm record list for one channel and day, letting the user page through days,
 * pick a date, select records to share, download or delete, and switch to the device record list.
 * The switch title drives most actions: its left and right slots toggle select-all and edit mode,
 * and tab 2 posts a CalendarSyncEvent and a SwitchRecordQueryEvent over EventBus so the device
 * list follows. CalendarSyncEvents from the device list move this list to the same day or
 * re-enable the tabs. When cloud storage is not open and the device is not shared, the empty state
 * offers a purchase page, and a CloudOpenedEvent reloads the list once storage opens.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.entity.DeviceState;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.eventbus.event.CloudOpenedEvent;
import com.mm.android.mobilecommon.utils.ClickGuard;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.VideoPlaybackAdapter;
import com.mm.android.playmodule.alarmrecord.event.CalendarSyncEvent;
import com.mm.android.playmodule.alarmrecord.event.SwitchRecordQueryEvent;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云录像查询fragment
 */
public class CloudRecordQueryFragment extends BaseRecordQueryFragment implements CommonSwitchTitle.OnTitleClickListener {

    private CommonSwitchTitle switchTitle;
    private LinearLayout cloudNullLayout;
    private RelativeLayout buyCloudLayout;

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
        View root = inflater.inflate(R.layout.play_module_fragment_cloud_record_query, container, false);
        initSwitchTitle(root);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        cloudNullLayout = (LinearLayout)root.findViewById(R.id.ll_cloud_null);
        buyCloudLayout = (RelativeLayout)root.findViewById(R.id.btn_buy_cloud);
        // The purchase button opens the cloud storage purchase page through
        // fallBackToPrivateQuery.
        buyCloudLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fallBackToPrivateQuery();
            }
        });
    }

    private void initSwitchTitle(View root) {
        switchTitle = (CommonSwitchTitle) root.findViewById(R.id.common_switch_title);
        // A shared device without cloud management rights gets 0 in the edit slot, so no edit icon
        // appears; otherwise the edit selector is shown on the right.
        if (shareFrom && !cloudManageAuthority) {
            switchTitle.initTitleIcons(R.drawable.play_module_common_title_back, 0, R.drawable.play_module_record_list_cloud_selector,
                    R.drawable.play_module_record_list_device_selector);
        } else {
            switchTitle.initTitleIcons(R.drawable.play_module_common_title_back, R.drawable.play_module_common_title_edit_selector,
                    R.drawable.play_module_record_list_cloud_selector, R.drawable.play_module_record_list_device_selector);
        }
        switchTitle.setOnTitleClickListener(this);
        // Tab 2 switches to the device list and stays tappable; tab 1 stays disabled while this
        // cloud list is shown.
        switchTitle.getTitleView(2).setEnabled(true);
        switchTitle.getTitleView(1).setEnabled(false);
        switchTitle.setVisibleBottomDivider(View.GONE);
    }

    @Override
    protected void postCalendarSyncEvent() {
        // The Calendar is cloned so later day changes here do not alter the copy the device list
        // receives.
        EventBus.getDefault().post(new CalendarSyncEvent(
                R.id.calendar_sync_from_cloud_record, (Calendar)getQueryCalendar().clone()));
    }

    @Override
    public void onCommonTitleClick(int operation) {
        // Operation 0 is the left slot, 3 the right slot and 2 the device tab; any other value is
        // ignored.
        switch (operation) {
            case 0:
                // In selection mode the left slot acts as select-all: it passes true when the list
                // has records and false when it is empty; outside selection mode it leaves the
                // page.
                if (recordAdapter != null && isRecordSelectionMode()) {
                    recordAdapter.setAllSelected(!isRecordListEmpty(recordAdapter));
                } else {
                    finishWithResult();
                }
                break;
            case 3:
                boolean select = isRecordSelectionMode();
                // Entering selection mode needs a non-empty adapter, while leaving it is always
                // allowed; with no adapter yet the toggle goes through.
                boolean canToggle = recordAdapter == null || select || !recordAdapter.isEmpty();
                if (canToggle) {
                    setAdapterCheckable(!select);
                }
                break;
            case 2:
                // Selection mode is dropped before switching, then the day is shared, the switch
                // request posted and this list reloaded with refreshRecords(false).
                if (isRecordSelectionMode()) {
                    setAdapterCheckable(false);
                }
                postCalendarSyncEvent();
                releaseCallbacks();
                refreshRecords(false);
                break;
            default:
                break;
        }
    }

    /**
     * 发送切换查询数据源的event请求
     */
    private void releaseCallbacks() {
        // The query Calendar is passed as is, not cloned as in postCalendarSyncEvent.
        EventBus.getDefault().post(new SwitchRecordQueryEvent(R.id.go_device_record_query, getQueryCalendar()));
    }

    /**
     * 恢复标题切换按钮的可用状态
     */
    private void queryLocalFallback() {
        // Runs when an enable_title_tap event arrives: tab 2 is made usable again and tab 1 kept
        // disabled, matching initSwitchTitle.
        ClickGuard.setViewsEnabled(true, new View[]{switchTitle.getTitleView(2)});
        ClickGuard.setViewsEnabled(false, new View[]{switchTitle.getTitleView(1)});
    }

    protected void setTitleRes(int resId, int operation) {
        // Only operation 3 (right slot) and 0 (left slot) change the text; any other value does
        // nothing.
        if (operation == 3) {
            switchTitle.setTitleRight(resId);
        } else if (operation == 0) {
            switchTitle.setTitleLeft(resId);
        }
    }

    @Override
    protected void putStateArguments(Bundle outState) {
        super.putStateArguments(outState);
        // Stored under the same key readArguments reads the flag from.
        outState.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", supportHumanRecord);
    }

    protected void setTitleIcon(int resId, int operation) {
        // Same slot mapping as setTitleRes, but setting an icon instead of text.
        if (operation == 3) {
            switchTitle.setIconRight(resId);
        } else if (operation == 0) {
            switchTitle.setIconLeft(resId);
        }
    }

    @Override
    public void onEditModeChanged(boolean enable) {
        // Share, download and delete start unclickable on every mode change, whichever direction
        // it goes.
        ClickGuard.setViewsClickable(false, socialShareLayout, downloadLayout, deleteLayout);
        if (enable) {
            // While selecting, pull-to-refresh is off and the date bar hidden; the bottom bar with
            // the actions is shown instead.
            refreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            this.dateSelectTitle.setVisibility(View.GONE);
            // Icon-style titles get drawables and other styles get text, for the right slot (done
            // or delete-all) and the left slot (select-all).
            if (ProviderFactory.getFuncControlProvider().isIconTitleStyle()) {
                setTitleRes(R.drawable.play_module_common_icon_deleteall, 3);
                setTitleRes(R.drawable.play_module_nav_icon_cancelall, 0);
            } else {
                setTitleRes(R.string.play_module_common_done, 3);
                setTitleRes(R.string.play_module_common_title_select_all, 0);
            }
        } else {
            refreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            this.dateSelectTitle.setVisibility(View.VISIBLE);
            setTitleIcon(R.drawable.play_module_common_title_edit_selector, 3);
            setTitleIcon(R.drawable.play_module_common_title_back, 0);
        }

        // The human record query button shows only outside edit mode, and only when the device
        // supports it and the user has cloud management or video record rights.
        if (supportHumanRecord && (cloudManageAuthority || videoRecordAuthority)) {
            queryButton.setVisibility(enable ? View.GONE : View.VISIBLE);
        } else {
            queryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAllSelectedChanged(boolean selected) {
        // The left slot reflects the selected flag, as an icon or as text depending on the title
        // style.
        if (com.mm.android.unifiedapimodule.ProviderFactory.getFuncControlProvider().isIconTitleStyle()) {
            setTitleRes(selected ? R.drawable.play_module_nav_icon_selectall : R.drawable.play_module_nav_icon_cancelall, 0);
        } else {
            setTitleRes(selected ? R.string.play_module_common_title_cancel_select_all : R.string.play_module_common_title_select_all, 0);
        }
    }

    @Override
    public void onPublicEmptyChanged(boolean isEmpty) {
        // Acts only when the list empties during selection: selection ends and the edit button is
        // hidden, since isEmpty is true here and false is passed.
        if (isEmpty && isRecordSelectionMode()){
            setAdapterCheckable(false);
            setEditButtonAvailable(!isEmpty);
        }
    }

    @Override
    protected void setEditButtonAvailable(boolean available) {
        // Slot 3 is the edit button on the right of the switch title.
        switchTitle.setTitleVisible(available, 3);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // The purchase prompt replaces the plain empty view only when cloud storage is not open,
        // the device is not shared and the empty state is being shown; in that case the progress
        // bar is also hidden.
        if (cloudStorageNotOpen && !shareFrom && visible) {
            cloudNullLayout.setVisibility(View.VISIBLE);
            buyCloudLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            cloudNullLayout.setVisibility(View.GONE);
            buyCloudLayout.setVisibility(View.GONE);
            super.setEmptyVisible(visible);
        }
    }

    /**
     * <同步监听者的calendar>
     *
     */
    @Override
    public void handleEventOnUI(CalendarSyncEvent event) {
        // Only days from the device list are applied, so this fragment's own events are ignored;
        // setSelectedDate is skipped when the day already matches.
        if (event.getTargetId() == R.id.calendar_sync_from_device_record) {
            Calendar date = event.getCalendar();
            Logger2.d("CloudRecordQueryFragment", "handleEventOnUI Day = " + date.get(Calendar.DAY_OF_MONTH));
            Logger2.d("CloudRecordQueryFragment", "handleEventOnUI Day = " + calendar.get(Calendar.DAY_OF_MONTH));
            if (!isSameDay(date)) {
                setSelectedDate(date);
            }
        } else if (event.getTargetId() == R.id.enable_title_tap) {
            queryLocalFallback();
        }
    }

    @Override
    public VideoPlaybackAdapter onCreateRecordAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSnCode);
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // Set after super.readArguments so they override whatever the base assigned: cloud alarm
        // records in public cloud storage.
        recordType = RecordFile.QueryType.CloudAlarmMsg;
        recordSource = RecordFile.StorageType.PublicCloud;
        // The passed Calendar is cloned so stepping days here does not change the object kept in
        // the arguments.
        Calendar c = (Calendar) getArguments().getSerializable("calendar");
        if (c != null) {
            calendar = (Calendar) c.clone();
        }
        supportHumanRecord = getArguments().getBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", false);
    }

    @Override
    public boolean onBackPressed() {
        boolean handled;
        // Back is consumed first by a visible calendar picker, then by a visible human record
        // query page added under the tag queryPublicRecords uses, then by leaving selection mode;
        // only after that does the page finish.
        Fragment calendarFragment = getChildFragmentManager().
                findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        if (calendarFragment != null && calendarFragment.isAdded() && calendarFragment.isVisible()) {
            Logger2.d("RecordManagerActivity", "onKeyDown = " + calendarFragment.getClass().getSimpleName());
            ((BaseFragment) calendarFragment).onBackPressed();
            return true;
        }
        Fragment humanCloudRecordQueryFragment = getActivity().getSupportFragmentManager().findFragmentByTag("BaseRecordQueryFragment");
        if (humanCloudRecordQueryFragment != null && humanCloudRecordQueryFragment.isAdded() && humanCloudRecordQueryFragment.isVisible()) {
            Logger2.d("RecordManagerActivity", "onKeyDown = " + humanCloudRecordQueryFragment.getClass().getSimpleName());
            ((BaseFragment) humanCloudRecordQueryFragment).onBackPressed();
            return true;
        }
        if (isRecordSelectionMode()) {
            setAdapterCheckable(false);
            handled = true;
        } else {
            finishWithResult();
            handled = super.onBackPressed();
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each bottom-bar action logs a statistics event before running.
        if (id == R.id.ll_video_record_social_share) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C17_cloud_Record_List_Share", "C17_cloud_Record_List_Share");
            shareSelectedRecord();
        } else if (id == R.id.ll_video_record_down_load) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C16_cloud_Record_List_Download", "C16_cloud_Record_List_Download");
            onDownloadRecordClick();
        } else if (id == R.id.ll_video_record_delete) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity().getApplicationContext(), "C15_cloud_Record_List_Delete", "C15_cloud_Record_List_Delete");
            onDeleteRecordClick();
        } else if (id == R.id.rll_date_select_title) {
            // 日期标题本身不响应点击
        } else if (id == R.id.tv_choose_date) {
            // Opening the calendar or moving a day also ends selection mode.
            showRecordCalendar();
            if (isRecordSelectionMode()) {
                setAdapterCheckable(false);
            }
        } else if (id == R.id.tv_last_day) {
            // Moves the query Calendar in place by one day, so the 1st becomes the last day of the
            // previous month, then applies it.
            getQueryCalendar().add(Calendar.DAY_OF_MONTH, -1);
            setSelectedDate(getQueryCalendar());
            if (isRecordSelectionMode()) {
                setAdapterCheckable(false);
            }
        } else if (id == R.id.tv_next_day) {
            getQueryCalendar().add(Calendar.DAY_OF_MONTH, 1);
            setSelectedDate(getQueryCalendar());
            if (isRecordSelectionMode()) {
                setAdapterCheckable(false);
            }
        } else if (id == R.id.human_record_query_btn) {
            queryPublicRecords();
        }
    }


    /**
     * 打开人形录像查询页面
     */
    private void queryPublicRecords() {
        // Fast repeat taps are ignored, so the query page is not added a second time.
        if (!ClickGuard.isFastDoubleClick() ){
            if (getActivity() == null) return;
            HumanCloudRecordQueryFragment query = new HumanCloudRecordQueryFragment();
            // The same arguments Bundle is reused, so the calendar written here also lands in this
            // fragment's arguments; the child page is added on top with a back stack entry.
            Bundle args = getArguments();
            args.putSerializable("calendar", getQueryCalendar());
            query.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().
                    add(R.id.content_fragment, query, "BaseRecordQueryFragment").addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * 跳转云存储购买页面
     */
    private void fallBackToPrivateQuery() {
        // The channel index arrives as a string; a non-numeric value such as "abc" falls back to
        // index 0.
        Bundle args = new Bundle();
        args.putString("CHANNEL_UUID", channelUuid);
        args.putString("DEVICE_SNCODE", deviceSnCode);
        try {
            args.putInt("CHANNEL_INDEX", Integer.valueOf(channelIndex));
        } catch (NumberFormatException e) {
            args.putInt("CHANNEL_INDEX", 0);
            Logger2.e("channelIndexerror", "channel_Index_error");
        }
        args.putInt("request_code", 1);
        ProviderFactory.getAppProvider().goBuyCloudStorage(getActivity(), args);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudOpenedEvent(CloudOpenedEvent event) {
        // The open state is recomputed from the channel cache; a CommonException counts as open.
        boolean wasNotOpen = cloudStorageNotOpen;
        try {
            DeviceState state = ProviderFactory.getChannelCacheProvider().getChannelByKey(channelUuid);
            // Not open means NoneOpen or Fail; any other state counts as open.
            cloudStorageNotOpen = state.getOpenState() == DeviceState.OpenState.NoneOpen ||
                    state.getOpenState() == DeviceState.OpenState.Fail;
        } catch (CommonException e) {
            cloudStorageNotOpen = false;
        }
        // Reloads only on the change from not open to open; the new flag is also written into the
        // arguments.
        if (!cloudStorageNotOpen && wasNotOpen) {
            Bundle args = getArguments();
            if (args != null) {
                args.putSerializable("cloud_storage_not_open", cloudStorageNotOpen);
            }
            refreshRecords(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the adapter's device key is refreshed and the list redrawn.
        if (recordAdapter != null) {
            recordAdapter.refreshDeviceKey();
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Same visibility rule as onEditModeChanged uses outside edit mode.
        if (supportHumanRecord && (cloudManageAuthority || videoRecordAuthority)) {
            queryButton.setVisibility(View.VISIBLE);
        } else {
            queryButton.setVisibility(View.GONE);
        }
    }
}
