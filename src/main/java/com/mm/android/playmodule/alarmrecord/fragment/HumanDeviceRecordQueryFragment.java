/*
 * Lists a channel's records stored on the device itself for a chosen day, on the same base class
 * as the cloud human-detection screen but with no selection or editing. The title has only a back
 * button, setEditButtonAvailable does nothing and onClick reacts only to the date buttons.
 * readArguments fixes the query to all device records from local storage and copies the requested
 * date, which the base class then queries.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecordFile;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.alarmrecord.adapter.VideoPlaybackAdapter;
import com.mm.android.playmodule.liveplaybackmix.RecordCalendarFragment;

import java.util.Calendar;

public class HumanDeviceRecordQueryFragment extends BaseRecordQueryFragment implements  CommonTitle.OnTitleClickListener {
    private CommonTitle commonTitle;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.play_module_fragment_human_record_query, container, false);
        commonTitle = (CommonTitle) rootView.findViewById(R.id.common_title);
        // The 0 in the right slot leaves the title without an edit button.
        commonTitle.initView(R.drawable.play_module_common_title_back, 0, R.string.play_module_record_query_human_detect);
        commonTitle.setOnTitleClickListener(this);
        commonTitle.setVisibleBottom(View.GONE);
        return rootView;
    }

    @Override
    protected void postCalendarSyncEvent() {

    }

    @Override
    public void onCommonTitleClick(int position) {
        // Only the left back button acts, and clicks in other slots are ignored.
        if (position == 0) {
            //第一个
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Left empty because the title has no edit button to enable or disable.
     */
    @Override
    protected void setEditButtonAvailable(boolean available) {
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
            // Requires a Calendar under "calendar" in the arguments, otherwise clone throws. The
            // clone keeps day steps from changing the stored argument.
            calendar = (Calendar) ((Calendar) arguments.getSerializable("calendar")).clone();
            recordType = RecordFile.QueryType.DeviceAll;
            recordSource = RecordFile.StorageType.DeviceLocal;
        }
    }

    @Override
    public boolean onBackPressed() {
        // A visible calendar child consumes back. Otherwise a back stack entry is popped if
        // present and the base class decides the result.
        Fragment calendarFrag = getChildFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());
        if (null != calendarFrag && calendarFrag.isAdded() && calendarFrag.isVisible()) {
            Logger2.debug("RecordManagerActivity", "onKeyDown = " + calendarFrag.getClass().getSimpleName());
            ((BaseFragment) calendarFrag).onBackPressed();
            return true;
        } else {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Day steps change the query calendar in place and reload through setSelectedDate. There
        // is no selection mode to leave here.
        if (view.getId() == R.id.tv_choose_date) {
            showRecordCalendar();
        } else if (view.getId() == R.id.tv_last_day) {
            getQueryCalendar().add(Calendar.DAY_OF_MONTH, -1);
            setSelectedDate(getQueryCalendar());
        } else if (view.getId() == R.id.tv_next_day) {
            getQueryCalendar().add(Calendar.DAY_OF_MONTH, 1);
            setSelectedDate(getQueryCalendar());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recordAdapter != null) {
            // Only redraws on resume, without the device key refresh the cloud screen does.
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The query button is hidden, so dates are changed only through the date bar.
        queryButton.setVisibility(View.GONE);
    }

}
