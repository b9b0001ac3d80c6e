/*
 * Shows cloud human-detection records (source CloudHeaderDetect) for the day handed over in the
 * "calendar" argument. It uses a single title whose left slot is 0 and right slot is 2. The cloud
 * query screen pushes it on the back stack, so its left button and the back key pop that stack
 * rather than finishing the activity. Like the cloud screen, it supports selection mode with
 * share, download and delete, and shows a buy-cloud prompt when storage is not open. Returning
 * from BuyCloudActivity with request code 1 re-reads the channel's cloud state. It neither handles
 * date-sync events nor posts any.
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
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.alarmrecord.adapter.RecordAdapter;
import com.mm.android.lc.buycloud.BuyCloudActivity;
import com.mm.android.lc.common.CommonTitle;

import java.util.Calendar;

public class HumanCloudRecordQueryFragment extends BaseRecordQueryFragment implements CommonTitle.OnTitleClickListener {

    private CommonTitle title;
    private LinearLayout emptyCloudLayout;
    private Button buyCloudButton;

    @Override
    protected void onDataEvent(Event event) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshItems runs before notifyDataSetChanged, so the redraw uses the refreshed items.
        if (recordAdapter != null) {
            recordAdapter.refreshItems();
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void readArguments() {
        super.readArguments();

        Bundle bundle = getArguments();
        // The calendar and record type are set only when arguments exist. The calendar is cloned,
        // so stepping days here leaves the Calendar stored in the bundle unchanged.
        if (bundle != null) {
            Calendar argumentCalendar = (Calendar) bundle.getSerializable("calendar");
            calendar = (Calendar) argumentCalendar.clone();
            recordType = MessageInfo.MessageSourceType.CloudHeaderDetect;
        }
    }

    @Override
    public RecordAdapter createAdapter() {
        return new RecordAdapter(getActivity(), this.deviceSncode);
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_human_record_query, container, false);

        initTitle(rootView);
        initBuyCloudView(rootView);

        return rootView;
    }

    private void initTitle(View rootView) {
        title = (CommonTitle) rootView.findViewById(R.id.common_title);
        // A shared device without cloud-manage authority gets no right-hand edit icon.
        if (isShareFrom && !hasCloudManageAuthority) {
            title.initTitle(R.drawable.common_title_back, 0, R.string.record_query_human_detect);
        } else {
            title.initTitle(R.drawable.common_title_back, R.drawable.common_title_edit_selector, R.string.record_query_human_detect);
        }
        title.setOnTitleClickListener(this);
        title.setVisibleBottom(View.GONE);
    }

    private void initBuyCloudView(View contentView) {
        emptyCloudLayout = (LinearLayout) contentView.findViewById(R.id.ll_cloud_null);
        buyCloudButton = (Button) contentView.findViewById(R.id.btn_buy_cloud);
        buyCloudButton.setOnClickListener(new HumanCloudBuyClickListener(this));
    }

    /**
     * Opens BuyCloudActivity for this channel with request code 1, which onActivityResult matches
     * to re-read the cloud state. A null or non-numeric channelIndex is sent as 0 and logged.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The human query button is always hidden on this screen.
        this.queryButton.setVisibility(View.GONE);
    }

    @Override
    public void onSelectionChanged(boolean isSelectionMode) {
        // Acts only when both flags are on: it ends selection mode and disables the right title
        // button (slot 2) through onLoadingChanged(false).
        if (isSelectionMode && isSelectionMode()) {
            setAdapterFlag(false);
            onLoadingChanged(!isSelectionMode);
        }
    }

    @Override
    protected void onLoadingChanged(boolean loading) {
        // Slot 2 is this title's right button, where the cloud screen's switch title uses 3.
        title.setTitleEnabled(loading, 2);
    }

    protected void setTitleText(int stringResId, int iconId) {
        // Slot 2 maps to the right side and 0 to the left; other ids are ignored.
        if (iconId == 2) {
            title.setTitleRight(stringResId);
        } else if (iconId == 0) {
            title.setTitleLeft(stringResId);
        }
    }

    protected void setTitleIcon(int pictureResId, int iconId) {
        if (iconId == 2) {
            title.setIconRight(pictureResId);
        } else if (iconId == 0) {
            title.setIconLeft(pictureResId);
        }
    }

    @Override
    public void onEditModeChanged(boolean canSelectAll) {
        int resourceId = canSelectAll ? R.string.common_title_cancle_select_all : R.string.common_title_select_all;
        setTitleText(resourceId, 0);
    }

    @Override
    public void onAllSelectedChanged(boolean hasSelected) {
        // The action layouts are disabled on every change. Selecting swaps the date bar for the
        // action bar, turns off pull-to-refresh and shows Done and Select all text. Deselecting
        // restores the date bar, refresh and icons.
        ViewUtils.setViewsEnabled(false, socialShareLayout, downloadLayout, deleteLayout);
        if (hasSelected) {
            refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            dateSelectLayout.setVisibility(View.GONE);
            setTitleText(R.string.common_done, 2);
            setTitleText(R.string.common_title_select_all, 0);
        } else {
            refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateSelectLayout.setVisibility(View.VISIBLE);
            setTitleIcon(R.drawable.common_title_edit_selector, 2);
            setTitleIcon(R.drawable.common_title_back, 0);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_day:
                // Stepping to another day ends selection mode, since the grid now shows that day's
                // records.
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
            default:
                break;
        }
    }

    @Override
    public void onCommonTitleClick(int resultCode) {
        // 0 is the left button and 2 is the right one.
        switch (resultCode) {
            case 0:
                if (recordAdapter != null && isSelectionMode()) {
                    // In selection mode the left button sets select-all to the negation of
                    // updateStartTime's result. Otherwise it pops back to the screen that pushed
                    // this one.
                    recordAdapter.setAllSelected(!updateStartTime(recordAdapter));
                } else {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
                break;
            case 2:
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
    public boolean onBackPressed() {
        // Back order is: calendar fragment, encryption dialog, selection mode, then popping the
        // back stack. Each earlier step consumes the press.
        Fragment rootFragment = getActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.TAG);
        if (rootFragment != null && rootFragment.isAdded() && rootFragment.isVisible()) {
            LogHelper.debug("RecordManagerActivity", "onKeyDown = " + rootFragment.getClass().getSimpleName());
            ((BaseFragment) rootFragment).onBackPressed();
            return true;
        }

        if (encryptDialog != null && encryptDialog.isVisible()) {
            encryptDialog.dismissAllowingStateLoss();
            encryptDialog = null;
            return true;
        }
        if (isSelectionMode()) {
            setAdapterFlag(false);
            return true;
        }
        // Pops only when an entry exists, then lets the base class decide the return value.
        if(getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return super.onBackPressed();

    }

    @Override
    public void setEmptyVisible(boolean isGridHidden) {
        // The buy-cloud prompt replaces the loading bar only when storage is not open, the device
        // is not shared and the grid is hidden. Otherwise the prompt is hidden and the base class
        // decides.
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
    protected void reloadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the BuyCloudActivity launch in queryLocalOrDevice.
        if (requestCode == 1) {
            // 更新云存储状态
            try {
                ChannelInfo channel = ChannelManager.getInstance().getChannel(channelUuid);
                // NoneOpen or Fail count as not open, and a failed channel lookup counts the same.
                // updateActionButtons(true) runs after either outcome.
                cloudStorageNotOpen = channel.getCloudState() == ChannelInfo.CloudState.NoneOpen
                        || channel.getCloudState() == ChannelInfo.CloudState.Fail;
            } catch (BusinessException e) {
                cloudStorageNotOpen = true;
            }
            updateActionButtons(true);
        }
    }
}
