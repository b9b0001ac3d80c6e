/*
 * Shows one channel's human-detection recordings stored in the public cloud for a chosen day, on
 * top of the shared record-query base class, which holds the list, adapter, calendar and selection
 * state. readArguments fixes the query type and storage source and copies the requested date, and
 * onCreateContentView wires the title bar and the panel shown when cloud storage is not open.
 * Title clicks, back presses and date buttons enter or leave selection mode through
 * setAdapterCheckable, while the callbacks onEditModeChanged and onAllSelectedChanged swap the
 * title's icons or text. A CloudOpenedEvent recomputes cloudStorageNotOpen from the channel cache
 * and reloads the list once storage becomes open.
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
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.VideoPlaybackAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HumanCloudRecordQueryFragment extends BaseRecordQueryFragment implements  CommonTitle.OnTitleClickListener {
    private CommonTitle commonTitle;

    private LinearLayout cloudNullLayout;
    private RelativeLayout buyCloudLayout;

    /**
     * Must run before anything calls setTitleByPosition, setIconByPosition or
     * setEditButtonAvailable, since they all use commonTitle without a null check.
     */
    private void initTitleBar(View rootView) {
        commonTitle = (CommonTitle) rootView.findViewById(R.id.common_title);
        // 共享和没有终端管理权限的用户不显示编辑按钮
        if (shareFrom && !cloudManageAuthority) {
            commonTitle.initView(R.drawable.play_module_common_title_back, 0, R.string.play_module_record_query_human_detect);
        } else {
            commonTitle.initView(R.drawable.play_module_common_title_back, R.drawable.play_module_common_title_edit_selector, R.string.play_module_record_query_human_detect);
        }
        commonTitle.setTextColorLeft(R.color.mobile_common_title_color_right);
        commonTitle.setTextColorRight(R.color.mobile_common_title_color_right);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setVisibleBottom(View.GONE);
    }

    private void initCloudNullView(View rootView) {
        cloudNullLayout = (LinearLayout) rootView.findViewById(R.id.ll_cloud_null);
        buyCloudLayout = (RelativeLayout) rootView.findViewById(R.id.btn_buy_cloud);
        // The panel's button opens the app provider's cloud-storage purchase flow for this
        // channel.
        buyCloudLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fallBackToPrivateQuery();
            }
        });
    }

    /**
     * Builds the extras for the purchase flow from the channel and device identifiers held by the
     * base class.
     */
    private void fallBackToPrivateQuery(){
        Bundle extras = new Bundle();
        extras.putString("CHANNEL_UUID", channelUuid);
        extras.putString("DEVICE_SNCODE", deviceSnCode);
        try {
            // If channelIndex does not parse as an integer, for example "abc", channel 0 is sent
            // and an error is logged, so the purchase flow still opens.
            int calculatedChannel = Integer.valueOf(channelIndex);
            extras.putInt("CHANNEL_INDEX", calculatedChannel);
        } catch (NumberFormatException ex) {
            extras.putInt("CHANNEL_INDEX", 0);
            Logger2.e("channelIndexerror","channel_Index_error");
        }
        ProviderFactory.getAppProvider().goBuyCloudStorage(getActivity(), extras);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.play_module_fragment_human_record_query, container, false);
        initTitleBar(rootView);
        initCloudNullView(rootView);
        return rootView;
    }

    /**
     * Posts nothing, so date changes on this screen are not broadcast to other views.
     */
    @Override
    protected void postCalendarSyncEvent() {

    }

    /**
     * Position 0 is the left title slot and 2 the right; any other position, such as 1, is
     * ignored.
     */
    protected void setTitleByPosition(int resId, int position) {
        if (position == 2) {
            commonTitle.setTitleRight(resId);
        } else if (position == 0) {
            commonTitle.setTitleLeft(resId);
        }
    }

    /**
     * 查询结果为空时退出选择模式
     */
    @Override
    public void onPublicEmptyChanged(boolean empty) {
        if (empty && isRecordSelectionMode()) {
            setAdapterCheckable(false);
            // Inside this branch empty is always true, so the edit button is always disabled here.
            setEditButtonAvailable(empty ? false : true);
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Outside selection mode, or before an adapter exists, the left button only pops a back
        // stack entry if one exists.
        if (position == 0) {
            //第一个
            if (recordAdapter == null || !isRecordSelectionMode()) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            } else {
                // In selection mode the left button selects every record when the list has entries
                // and clears the selection when it is empty.
                recordAdapter.setAllSelected(!isRecordListEmpty(recordAdapter));
            }
        } else if (position == 2) {
            //第三个
            boolean selectionMode = isRecordSelectionMode();
            // Entering selection mode needs a non-empty adapter or no adapter yet, while leaving
            // it always works. For example, not in selection mode with an empty adapter, the click
            // does nothing.
            if (recordAdapter == null || selectionMode || !recordAdapter.isEmpty()) {
                setAdapterCheckable(!selectionMode);
            }
        }
    }

    protected void setIconByPosition(int resId, int position) {
        if (position == 2) {
            commonTitle.setIconRight(resId);
        } else if (position == 0) {
            commonTitle.setIconLeft(resId);
        }
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // Share, download and delete are disabled on every mode change, in both directions.
        ClickGuard.setViewsEnabled(false, socialShareLayout, downloadLayout, deleteLayout);
        if (editMode) {
            // Pull-to-refresh is off while in edit mode, so the list cannot be reloaded by pulling
            // while records are being selected.
            refreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            dateSelectTitle.setVisibility(View.GONE);
            if (ProviderFactory.getFuncControlProvider().isIconTitleStyle()) {
                setIconByPosition(R.drawable.play_module_common_icon_deleteall, 2);
                setIconByPosition(R.drawable.play_module_nav_icon_cancelall, 0);
            } else {
                setTitleByPosition(R.string.play_module_common_done, 2);
                setTitleByPosition(R.string.play_module_common_title_select_all, 0);
            }
        } else {
            refreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateSelectTitle.setVisibility(View.VISIBLE);
            // Leaving edit mode always restores icons, even when the title uses the text style.
            setIconByPosition(R.drawable.play_module_common_title_edit_selector, 2);
            setIconByPosition(R.drawable.play_module_common_title_back, 0);
        }
    }

    @Override
    public void onAllSelectedChanged(boolean allSelected) {
        // The left slot reflects the current state: all selected shows the select-all icon or the
        // cancel-select-all text.
        if (ProviderFactory.getFuncControlProvider().isIconTitleStyle()) {
            setIconByPosition(allSelected ? R.drawable.play_module_nav_icon_selectall : R.drawable.play_module_nav_icon_cancelall, 0);
        } else {
            setTitleByPosition(allSelected ? R.string.play_module_common_title_cancel_select_all : R.string.play_module_common_title_select_all, 0);
        }
    }

    @Override
    protected void setEditButtonAvailable(boolean available) {
        // Slot 2 is the right edit button.
        commonTitle.setTitleEnabled(available, 2);
    }

    @Override
    public void setEmptyVisible(boolean isEmpty) {
        // The purchase panel appears only when cloud storage is not open, the device is not shared
        // to this user and the result is empty. A shared device with no records gets the base
        // class's empty view instead.
        if (cloudStorageNotOpen && !shareFrom && isEmpty) {
            cloudNullLayout.setVisibility(View.VISIBLE);
            buyCloudLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            cloudNullLayout.setVisibility(View.GONE);
            buyCloudLayout.setVisibility(View.GONE);
            super.setEmptyVisible(isEmpty);
        }
    }

    /**
     * 创建适配器
     */
    @Override
    public VideoPlaybackAdapter onCreateRecordAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSnCode);
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Requires the arguments to hold a Calendar under "calendar", otherwise the cast
            // result is null and clone throws. The clone keeps date steps on this screen from
            // changing the object stored in the arguments.
            calendar = (Calendar) ((Calendar) arguments.getSerializable("calendar")).clone();
            // Overrides whatever query type and storage source the base class read, so this screen
            // always queries cloud human-detection records.
            recordType = RecordFile.QueryType.CloudHeaderDetect;
            recordSource = RecordFile.StorageType.PublicCloud;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in priority order: a visible calendar child consumes it, then an active
        // selection mode is left, and only then is the back stack popped and the base class
        // consulted.
        Fragment calendarFrag = getChildFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        boolean isConsumed = true;
        if (null != calendarFrag && calendarFrag.isAdded() && calendarFrag.isVisible()) {
            Logger2.debug("RecordManagerActivity", "onKeyDown = " + calendarFrag.getClass().getSimpleName());
            ((BaseFragment) calendarFrag).onBackPressed();
        } else if (isRecordSelectionMode()) {
            setAdapterCheckable(false);
        } else {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            // In this branch the result comes from the base class, while the two branches above
            // always report the press as consumed.
            isConsumed = super.onBackPressed();
        }
        return isConsumed;
    }

    @Override
    public void onClick(View view) {
        // Date buttons change the shared query calendar in place by one day, with Calendar rolling
        // months over. For example, 1 March minus one day becomes the last day of February. Each
        // date change leaves selection mode so selections do not carry over to another day.
        if (view.getId() == R.id.ll_video_record_social_share) {
            shareSelectedRecord();
        } else if (view.getId() == R.id.ll_video_record_down_load) {
            onDownloadRecordClick();
        } else if (view.getId() == R.id.ll_video_record_delete) {
            onDeleteRecordClick();
        } else if (view.getId() == R.id.rll_date_select_title) {

        } else if (view.getId() == R.id.tv_choose_date) {
            showRecordCalendar();
            if (isRecordSelectionMode()) {
                setAdapterCheckable(false);
            }
        } else if (view.getId() == R.id.tv_last_day) {
            getQueryCalendar().add(Calendar.DAY_OF_MONTH, -1);
            setSelectedDate(getQueryCalendar());
            if (isRecordSelectionMode()) {
                setAdapterCheckable(false);
            }
        } else if (view.getId() == R.id.tv_next_day) {
            getQueryCalendar().add(Calendar.DAY_OF_MONTH, 1);
            setSelectedDate(getQueryCalendar());
            if (isRecordSelectionMode()) {
                setAdapterCheckable(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudOpenedEvent(CloudOpenedEvent event) {
        // The list is reloaded only on the change from not open to open, so repeated events while
        // already open do nothing.
        boolean before = cloudStorageNotOpen;
        try {
            DeviceState deviceState = ProviderFactory.getChannelCacheProvider().getChannelByKey(channelUuid);
            // Both NoneOpen and Fail count as not open. If the cache lookup throws, storage is
            // treated as open.
            cloudStorageNotOpen = (deviceState.getOpenState() == DeviceState.OpenState.NoneOpen || deviceState.getOpenState() == DeviceState.OpenState.Fail);
        } catch (CommonException e) {
            cloudStorageNotOpen = false;
        }
        if (!cloudStorageNotOpen && before) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // Written back into the arguments so they match the new state.
                arguments.putSerializable("cloud_storage_not_open", cloudStorageNotOpen);

            }
            refreshRecords(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            // The adapter's device key is refreshed before redrawing, so rows drawn after
            // returning to the screen use the current key.
            recordAdapter.refreshDeviceKey();
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class's query button is hidden, and dates are changed only through the date
        // bar.
        queryButton.setVisibility(View.GONE);
    }

}
