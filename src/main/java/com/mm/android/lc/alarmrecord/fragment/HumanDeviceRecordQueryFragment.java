/*
 * Shows the list of recordings stored on the device for one day, on top of the query logic in
 * BaseRecordQueryFragment, with controls to step the day back or forward or to open a calendar
 * picker. readArguments copies the incoming calendar and fixes the record type to DeviceAll. The
 * base class then builds the list through createAdapter and createContentView. The back key is
 * first offered to a visible RecordCalendarFragment, so the picker can close itself before this
 * fragment pops the back stack.
 */
package com.mm.android.lc.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.business.entity.ChannelInfo;
import com.example.dhcommonlib.log.LogHelper;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.alarmrecord.adapter.RecordAdapter;
import com.mm.android.lc.common.CommonTitle;

import java.util.Calendar;

/**
 * 人体设备录像Fragment.
 */
public class HumanDeviceRecordQueryFragment extends BaseRecordQueryFragment implements CommonTitle.OnTitleClickListener {

    private CommonTitle commonTitle;


    @Override protected void reloadData() {

    }

    @Override protected void onDataEvent(Event event) {

    }

    @Override protected void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();

        if (bundle != null) {
            // The calendar is cloned, so the day shifts made in onClick change only this
            // fragment's copy and not the Calendar object stored in the arguments.
            calendar = (Calendar) ((Calendar) bundle.getSerializable("calendar")).clone();
            recordType = ChannelInfo.MessageSourceType.DeviceAll;
        }
    }

    @Override
    protected void onLoadingChanged(boolean loading) {

    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        // Finds the picker by its TAG in the activity's fragment manager. If it is added and
        // visible, back is passed to it and reported as handled; otherwise one back-stack entry is
        // popped and the base result is returned.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(RecordCalendarFragment.TAG);

        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            LogHelper.log(RecordManagerActivity.class.getSimpleName(), "onKeyDown = " + fragment.getClass().getSimpleName());
            ((BaseFragment) fragment).onBackPressed();
            result = true;
        } else {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            result = super.onBackPressed();
        }

        return result;
    }

    @Override
    public RecordAdapter createAdapter() {
        return new RecordAdapter(getActivity(), deviceSncode);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.fragment_human_record_query, container, false);
        commonTitle = (CommonTitle)contentView.findViewById(R.id.common_title);
        commonTitle.initView(R.drawable.common_title_back, 0, R.string.record_query_human_detect);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setVisibleBottom(View.GONE);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // queryButton belongs to the base class; hiding it leaves the previous-day, next-day and
        // choose-date controls as the ways to change the day.
        queryButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_last_day:
                // Calendar.add rolls across month and year boundaries, so stepping back from the
                // 1st of a month gives the last day of the previous month before refreshForDate
                // runs.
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
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only redraws the current list when the fragment returns to the foreground; no new query
        // is started here.
        if(recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCommonTitleClick(int i) {
        switch (i) {
            // Index 0 pops one back-stack entry; every other index is ignored.
            case 0:
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                break;
            default:
                break;
        }
    }

}
