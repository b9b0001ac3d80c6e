/*
 * Shows the cloud alarm records of one channel for one day, under a two-tab switch title with the
 * cloud tab highlighted. The inherited base class loads the records; this class wires the title,
 * day stepping, selection-mode actions and a buy-cloud prompt. It keeps its day in step with the
 * device tab through the "DATA_SYNC" event engine. reloadData posts
 * calendar_sync_from_cloud_record with a clone of its calendar, and onDataEvent reloads when
 * calendar_sync_from_device_record brings a different day. A human-detection query is pushed as a
 * HumanCloudRecordQueryFragment tagged "BaseRecordQueryFragment", and onBackPressed looks that tag
 * up before handling back itself.
 */
package com.mm.android.lc.alarmrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.business.entity.ChannelInfo;
import com.android.business.entity.MessageInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.example.dhcommonlib.util.LogHelper;
import com.example.dhcommonlib.util.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.alarmrecord.adapter.RecordAdapter;
import com.mm.android.lc.buycloud.BuyCloudActivity;
import com.mm.android.lc.common.CommonSwitchTitle;
import com.mm.android.lc.utils.ActivityUtils;
import com.mm.android.lc.utils.LayoutUtils;

import java.util.Calendar;

public class CloudRecordQueryFragment extends BaseRecordQueryFragment implements CommonSwitchTitle.OnSwitchTitleClickListener {

    private CommonSwitchTitle switchTitle;
    private LinearLayout emptyCloudLayout;
    private Button buyCloudButton;
    /**
     * Read from the "DEVICE_IS_SUPPORT_HUMAN_RECORD" argument. Together with cloud-manage or
     * video-record authority, it decides whether the human query button shows.
     */
    private boolean humanRecordSupported = false;

    @Override
    protected void onDataEvent(Event event) {
        switch (event.getEventId()) {
            case R.id.calendar_sync_from_device_record:
                Calendar localEventSendCalendar = (Calendar) event.getSerializable("calendar");
                LogHelper.debug("CloudRecordQueryFragment", "handleEventOnUI Day = " + localEventSendCalendar.get(Calendar.DAY_OF_MONTH));
                LogHelper.debug("CloudRecordQueryFragment", "handleEventOnUI Day = " + calendar.get(Calendar.DAY_OF_MONTH));
                // Skips the refresh when the device tab sent the day already shown, so a matching
                // day triggers no reload.
                if (!isSameDay(localEventSendCalendar)) {
                    refreshForDate(localEventSendCalendar);
                }
                break;
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();

        // Set after super.readArguments, so cloud alarm messages are the record source in effect
        // once arguments are read.
        recordType = MessageInfo.MessageSourceType.CloudAlarmMsg;

        Bundle bundle = getArguments();
        // A missing key yields false, which keeps the human query button hidden.
        humanRecordSupported = bundle.getBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", false);
    }

    @Override
    protected void saveArguments(Bundle outState) {
        super.saveArguments(outState);

        outState.putBoolean("DEVICE_IS_SUPPORT_HUMAN_RECORD", humanRecordSupported);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_cloud_record_query, container, false);

        initSwitchTitle(rootView);
        initBuyCloudView(rootView);

        return rootView;
    }

    private void initBuyCloudView(View contentView) {
        emptyCloudLayout = (LinearLayout) contentView.findViewById(R.id.ll_cloud_null);
        buyCloudButton = (Button) contentView.findViewById(R.id.btn_buy_cloud);
        buyCloudButton.setOnClickListener(new CloudBuyClickListener(this));
    }

    /**
     * Starts BuyCloudActivity with the channel's uuid, serial code and numeric index. Request code
     * 1 is what onActivityResult checks to re-read cloudStorageNotOpen on return.
     */
    final void queryLocalOrDevice() {
        Intent buyCloudIntent = new Intent();
        buyCloudIntent.setClass(getActivity(), BuyCloudActivity.class);
        Bundle channelBundle = new Bundle();
        channelBundle.putString("CHANNEL_UUID", this.channelUuid);
        channelBundle.putString("DEVICE_SNCODE", this.deviceSncode);
        try {
            channelBundle.putInt("CHANNEL_INDEX", Integer.valueOf(channelIndex));
        } catch (NumberFormatException e) {
            channelBundle.putInt("CHANNEL_INDEX", 0);
            LogHelper.error("channelIndexerror", "channel_Index_error");
        }
        buyCloudIntent.putExtras(channelBundle);
        startActivityForResult(buyCloudIntent, 1);
    }

    private void initSwitchTitle(View rootView) {
        switchTitle = (CommonSwitchTitle) rootView.findViewById(R.id.common_switch_title);
        // A shared device without cloud-manage authority gets 0 as the right icon, so the edit
        // icon is left out of the title.
        if (isShareFrom && !hasCloudManageAuthority) {
            switchTitle.initTitle(R.drawable.common_title_back, 0, R.string.record_query_cloud,
                    R.string.record_query_device);
        } else {
            switchTitle.initTitle(R.drawable.common_title_back, R.drawable.common_title_edit_selector,
                    R.string.record_query_cloud, R.string.record_query_device);
        }
        switchTitle.setOnTitleClickListener(this);
        // Title views 1 and 2 are the cloud and device tabs. Cloud is drawn selected (orange
        // background, white text) and device unselected (white background, orange text).
        switchTitle.getTitleView(1).setBackgroundResource(R.drawable.message_title_left_orange);
        switchTitle.setMidLeftColor(R.color.white);
        switchTitle.getTitleView(2).setBackgroundResource(R.drawable.message_title_right_white);
        switchTitle.setMidRightColor(R.color.common_text_color_orange);
        switchTitle.setVisibleBottomDivider(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Needs both device support and at least one of the two authorities. For example, support
        // true with neither authority still hides the button.
        if (humanRecordSupported && (hasCloudManageAuthority || hasVideoRecordAuthority)) {
            this.queryButton.setVisibility(View.VISIBLE);
        } else {
            this.queryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public RecordAdapter createAdapter() {
        return new RecordAdapter(getActivity(), this.deviceSncode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_day:
                // Changes the shared calendar in place, then reloads that day. Selection mode is
                // ended because the grid now shows another day's records.
                getCalendar().add(Calendar.DAY_OF_MONTH, -1);
                refreshForDate(getCalendar());
                if (isSelectionMode()) {
                    setAdapterFlag(false);
                }
                break;
            case R.id.tv_choose_date:
                showCalendarDialog();
                if (isSelectionMode()) {
                    setAdapterFlag(false);
                }
                break;
            case R.id.tv_next_day:
                getCalendar().add(Calendar.DAY_OF_MONTH, 1);
                refreshForDate(getCalendar());
                if (isSelectionMode()) {
                    setAdapterFlag(false);
                }
                break;
            case R.id.ll_video_record_social_share:
                shareSelected();
                break;
            case R.id.ll_video_record_down_load:
                downloadSelected();
                break;
            case R.id.ll_video_record_delete:
                deleteSelected();
                break;
            case R.id.human_record_query_btn:
                queryDeviceRecords();
                break;
        }
    }

    private void queryDeviceRecords() {
        // isFastClick drops a rapid repeat tap, so one tap pushes at most one query fragment.
        if (!ActivityUtils.isFastClick() && getActivity() != null) {
            HumanCloudRecordQueryFragment humanCloudQueryFragment = new HumanCloudRecordQueryFragment();
            // This fragment's own arguments bundle is reused and passed on, so the new fragment
            // gets the same channel extras plus the current calendar.
            Bundle humanRecordQueryBundle = getArguments();
            humanRecordQueryBundle.putSerializable("calendar", getCalendar());

            humanCloudQueryFragment.setArguments(humanRecordQueryBundle);
            // The "BaseRecordQueryFragment" tag and the back-stack entry are what onBackPressed
            // uses to route back presses to the pushed fragment first.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fragment, humanCloudQueryFragment, "BaseRecordQueryFragment")
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSelectionChanged(boolean isSelectionMode) {
        // Acts only when the flag and the current mode are both on. It then leaves selection mode
        // and calls onLoadingChanged(false), which disables the right title button.
        if (isSelectionMode && isSelectionMode()) {
            setAdapterFlag(false);
            onLoadingChanged(!isSelectionMode);
        }
    }

    @Override
    public void onEditModeChanged(boolean canSelectAll) {
        // The left title text offers "cancel select all" while everything can be deselected, and
        // "select all" otherwise.
        int resourceId = canSelectAll ? R.string.common_title_cancle_select_all : R.string.common_title_select_all;
        setTitleText(resourceId, 0);
    }

    @Override
    public void onAllSelectedChanged(boolean hasSelected) {
        // The share, download and delete layouts are disabled on every change, in either
        // direction.
        ViewUtils.setViewsEnabled(false, socialShareLayout, downloadLayout, deleteLayout);
        if (hasSelected) {
            // Entering selection turns off pull-to-refresh and swaps the date bar for the action
            // bar. The title then reads Done on the right (slot 3) and Select all on the left
            // (slot 0).
            refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            dateSelectLayout.setVisibility(View.GONE);
            setTitleText(R.string.common_done, 3);
            setTitleText(R.string.common_title_select_all, 0);
        } else {
            // Leaving selection restores two-way pull-to-refresh, the date bar, and the edit and
            // back icons.
            refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateSelectLayout.setVisibility(View.VISIBLE);
            setTitleIcon(R.drawable.common_title_edit_selector, 3);
            setTitleIcon(R.drawable.common_title_back, 0);
        }

        if (humanRecordSupported && (hasCloudManageAuthority || hasVideoRecordAuthority)) {
            // While items are selected the query button is hidden even when support and authority
            // allow it.
            this.queryButton.setVisibility(hasSelected ? View.GONE : View.VISIBLE);
        } else {
            this.queryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void toastOnUiThread(int resultCode) {
        // Codes follow the title slots: 0 is the left button, 1 and 2 are the cloud and device
        // tabs, and 3 is the right button.
        switch (resultCode) {
            case 0:
                if (recordAdapter != null && isSelectionMode()) {
                    // In selection mode the left button sets select-all to the negation of
                    // updateStartTime's result. Outside selection mode it closes the host
                    // activity.
                    recordAdapter.setAllSelected(!updateStartTime(recordAdapter));
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                break;
            case 1:
                LayoutUtils.setViewsSelected(false, new View[]{switchTitle.getTitleView(2)});
                LayoutUtils.setViewsSelected(true, new View[]{switchTitle.getTitleView(1)});
                break;
            case 2:
                // Switching to the device tab ends selection mode first. reloadData then posts
                // this day on DATA_SYNC, and afterwards queryLocalRecords asks tab_change to show
                // the device query.
                LayoutUtils.setViewsSelected(true, new View[]{switchTitle.getTitleView(2)});
                LayoutUtils.setViewsSelected(false, new View[]{switchTitle.getTitleView(1)});
                if (isSelectionMode()) {
                    setAdapterFlag(false);
                }
                reloadData();
                queryLocalRecords();
                break;
            case 3:
                boolean inSelectMode = isSelectionMode();
                // An empty grid outside selection mode ignores the edit button. In every other
                // case the button toggles selection mode.
                if (recordAdapter != null && !inSelectMode && recordAdapter.isEmpty()) {
                    return;
                }
                setAdapterFlag(!inSelectMode);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            // refreshItems runs before notifyDataSetChanged, so the redraw uses the refreshed
            // items.
            recordAdapter.refreshItems();
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setEmptyVisible(boolean isGridHidden) {
        // The buy-cloud prompt replaces the loading bar only when cloud storage is not open, the
        // device is not shared and the grid is hidden. Every other case hides the prompt and
        // defers to the base class.
        if (cloudStorageNotOpen && !isShareFrom && isGridHidden) {
            emptyCloudLayout.setVisibility(View.VISIBLE);
            buyCloudButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        } else {
            emptyCloudLayout.setVisibility(View.GONE);
            buyCloudButton.setVisibility(View.GONE);
            super.setEmptyVisible(isGridHidden);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in a fixed order, and each step consumes the press: calendar fragment,
        // pushed query fragment, encryption dialog, selection mode. Only after all of these is the
        // activity finished.
        Fragment rootFragment = getActivity().getSupportFragmentManager().findFragmentByTag(
                RecordCalendarFragment.TAG);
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
        if (encryptDialog != null && encryptDialog.isVisible()) {
            encryptDialog.dismissAllowingStateLoss();
            // Cleared so a later back press does not test a dismissed dialog.
            encryptDialog = null;
            return true;
        }
        if (isSelectionMode()) {
            setAdapterFlag(false);
            return true;
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
        return super.onBackPressed();
    }

    private void queryLocalRecords() {
        EventEngine tabEventEngine = EventEngine.getEventEngine("tab_change");
        Event tabEvent = Event.obtain(R.id.go_device_record_query);
        // The calendar is put into the event as is, whereas reloadData posts a clone.
        tabEvent.putSerializable("calendar", getCalendar());
        tabEventEngine.post(tabEvent);
    }

    @Override
    protected void onLoadingChanged(boolean loading) {
        // The loading flag is passed straight through as the enabled state of the right title
        // button (slot 3).
        switchTitle.setTitleEnabled(loading, 3);
    }

    /**
     * Slot 3 maps to the right side and 0 to the left; any other id is ignored.
     */
    protected void setTitleText(int stringResId, int iconId) {
        if (iconId == 3) {
            switchTitle.setTitleRight(stringResId);
        } else if (iconId == 0) {
            switchTitle.setTitleLeft(stringResId);
        }
    }

    protected void setTitleIcon(int pictureResId, int iconId) {
        if (iconId == 3) {
            switchTitle.setIconRight(pictureResId);
        } else if (iconId == 0) {
            switchTitle.setIconLeft(pictureResId);
        }
    }

    @Override
    protected void reloadData() {
        EventEngine dataEventEngine = EventEngine.getEventEngine("DATA_SYNC");
        Event dataEvent = Event.obtain(R.id.calendar_sync_from_cloud_record);
        LogHelper.debug("CloudRecordQueryFragment", "Day = " + this.getCalendar().get(Calendar.DAY_OF_MONTH));
        // A clone is posted, so the event carries the day as it is now rather than the calendar
        // this fragment keeps stepping.
        dataEvent.putSerializable("calendar", (Calendar) this.getCalendar().clone());
        dataEventEngine.post(dataEvent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the BuyCloudActivity launch in queryLocalOrDevice.
        if (requestCode == 1) {
            try {
                ChannelInfo channel = ChannelManager.getInstance().getChannel(channelUuid);
                // Cloud counts as not open when the state is NoneOpen or Fail. A BusinessException
                // from the lookup is treated the same way, and updateActionButtons(true) runs
                // after either outcome.
                cloudStorageNotOpen = channel.getCloudState() == ChannelInfo.CloudState.NoneOpen
                        || channel.getCloudState() == ChannelInfo.CloudState.Fail;
            } catch (BusinessException e) {
                cloudStorageNotOpen = true;
            }
            updateActionButtons(true);
        }
    }

}
