/*
 * Edits a week of day schedules shown in an expandable list. The list comes from the "DATA_LIST"
 * argument or DaySchedule.createWeek(). The fragment is both the adapter's action listener and the
 * list's expand listener. Add and edit open the select dialog, check the result with
 * isValidPeriod, change the shared list in place and notify the adapter. Sync replaces one day's
 * ranges with another's, and delete asks for confirmation first. Each change sets dataChanged,
 * which the host reads and resets. getPeriods returns copied schedules, and the host can request a
 * refresh through OnRefreshRequestListener.
 */
package com.mm.android.devicemanagermodule.reminderperiod;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.android.business.schedule.DaySchedule;
import com.android.business.schedule.TimeRange;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.devicemanagermodule.R;

import java.util.ArrayList;
import java.util.List;

public class ReminderPeriodFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnGroupExpandListener, ReminderPeriodAdapter.OnPeriodActionListener {

    private ExpandableListView periodList;
    private RelativeLayout refreshLayout;
    private OnRefreshRequestListener refreshListener;

    private List<DaySchedule> periods;
    private ReminderPeriodAdapter adapter;

    /**
     * Set by every add, sync, edit and delete; only setDataChanged clears it.
     */
    private boolean dataChanged = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder_period, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

        // Keeps at most one day expanded by collapsing every other open group whenever one opens.
        for (int i = 0; i < periods.size(); i++) {
            if (i != groupPosition &&  periodList.isGroupExpanded(i)) {
                periodList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onAddClick(final int position) {

        if (!UIUtils.isFastDoubleClick(400L)) {
            // A new range opens the dialog at 00:00 to 00:00, which fails validation until the
            // user moves the wheels.
            showPeriodDialog(0, 0, 0, 0, new ReminderPeriodSelectDialog.OnPeriodSelectedListener() {
                @Override
                public void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialogFragment) {

                    // On invalid input the dialog stays open and isValidPeriod shows a toast; it
                    // is dismissed only once a valid range is entered.
                    if (isValidPeriod(beginHour, beginMinute, endHour, endMinute)) {
                        dialogFragment.dismiss();

                        TimeRange item = new TimeRange();
                        item.setStartHour(beginHour);
                        item.setStartMinute(beginMinute);
                        item.setEndHour(endHour);
                        item.setEndMinute(endMinute);

                        // Appended at the end of the day; the cap on ranges per day is enforced
                        // only by the adapter greying out its add icon.
                        periods.get(position).getRanges().add(item);
                        adapter.notifyDataSetChanged();

                        dataChanged = true;
                    }
                }
            });
        }
    }

    @Override
    public void onSyncClick(int position) {

        if (!UIUtils.isFastDoubleClick(400L)) {
            // copy the ranges of the previous day; the first day takes the last one
            int syncPos;
            // Position 0 wraps to the last day, so with 7 days it copies from day 6. The adapter
            // hides sync on group 0, so that branch is only reached if another caller passes 0.
            if (position == 0) {
                syncPos = periods.size() - 1;
            } else {
                syncPos = position - 1;
            }

            DaySchedule syncSchedule = periods.get(syncPos);
            DaySchedule daySchedule = periods.get(position);

            // Cleared first so the sync replaces the day's ranges rather than appending to them.
            daySchedule.getRanges().clear();
            List<TimeRange> list = syncSchedule.getRanges();
            for (TimeRange range : list) {
                daySchedule.getRanges().add(range.copy());
            }

            adapter.notifyDataSetChanged();
            dataChanged = true;
        }
    }

    @Override
    public void onEditClick(final int groupPosition, final int childPosition) {

        if (!UIUtils.isFastDoubleClick(400L)) {
            TimeRange period = periods.get(groupPosition).getRanges().get(childPosition);
            // The dialog opens preset to the range being edited.
            showPeriodDialog(period.getStartHour(), period.getStartMinute(), period.getEndHour(), period.getEndMinute(), new ReminderPeriodSelectDialog.OnPeriodSelectedListener() {
                @Override
                public void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialogFragment) {
                    if (isValidPeriod(beginHour, beginMinute, endHour, endMinute)) {
                        dialogFragment.dismiss();

                        // Looked up again by position when confirmed, and updated in place rather
                        // than replaced.
                        TimeRange item = periods.get(groupPosition).getRanges().get(childPosition);
                        item.setStartHour(beginHour);
                        item.setStartMinute(beginMinute);
                        item.setEndHour(endHour);
                        item.setEndMinute(endMinute);

                        adapter.notifyDataSetChanged();

                        dataChanged = true;
                    }
                }
            });
        }
    }

    @Override
    public void onDeleteClick(final int groupPosition, final int childPosition) {

        if (!UIUtils.isFastDoubleClick(400L)) {
            confirmDeletePeriod(groupPosition, childPosition);
        }
    }

    protected void initViews(View view) {

        periodList = (ExpandableListView) view.findViewById(R.id.reminder_period_list);
        refreshLayout = (RelativeLayout) view.findViewById(R.id.refresh_remindplan_layout);
        refreshLayout.setOnClickListener(this);

        // The argument is cast without a check, so "DATA_LIST" must hold a serializable
        // List<DaySchedule>.
        if (getArguments() != null && getArguments().containsKey("DATA_LIST")) {
            periods = (List<DaySchedule>) getArguments().getSerializable("DATA_LIST");
        } else {
            periods = DaySchedule.createWeek();
        }

        // Needs periodList and refreshLayout, so it must run after they are bound above.
        showPeriods(periods);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.refresh_remindplan_layout) {
            requestRefresh();
        }
    }

    public void setRefreshListener(OnRefreshRequestListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void requestRefresh() {

        if (refreshListener != null) {
            // The refresh view is hidden only when a listener is there to handle the request.
            refreshLayout.setVisibility(View.GONE);
            refreshListener.onRefreshRequested();
        }
    }

    /**
     * Replaces the list and builds a new adapter, which starts enabled. A previous
     * setEditable(false) therefore no longer dims the group rows, though the group click listener
     * it set remains.
     */
    public void showPeriods(List<DaySchedule> periods) {

        showList();

        this.periods = periods;
        // Names are looked up by day ordinal in the adapter, so this array must follow the order
        // of the day enum.
        String[] weeks = getResources().getStringArray(R.array.week_period);
        adapter = new ReminderPeriodAdapter(periods, weeks, this);
        periodList.setAdapter(adapter);
        periodList.setOnGroupExpandListener(this);
        // Opens the first day; the expand listener is already attached, so any other open group is
        // closed.
        periodList.expandGroup(0);
    }

    /**
     * Collapses all groups, dims the group rows, and blocks expanding while not editable. It does
     * nothing before showPeriods has created the adapter.
     */
    public void setEditable(final boolean editable) {

        if (adapter == null) {
            return;
        }

        for (int i = 0; i < adapter.getGroupCount(); i++) {

            if (periodList.isGroupExpanded(i)) {
                periodList.collapseGroup(i);
            }
        }

        adapter.setEnabled(editable);
        adapter.notifyDataSetChanged();

        periodList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true marks the click as handled, so ExpandableListView skips its
                // default expand and collapse.
                return !editable;
            }
        });
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public void showList() {

        refreshLayout.setVisibility(View.GONE);
        periodList.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        refreshLayout.setVisibility(View.VISIBLE);
        periodList.setVisibility(View.GONE);
    }

    /**
     * Built from copy() of each schedule in a new list, so adding to or removing from the returned
     * list leaves the fragment's list untouched.
     */
    public List<DaySchedule> getPeriods() {
        List<DaySchedule> list = new ArrayList<>();
        for (DaySchedule schedule : periods) {
            list.add(schedule.copy());
        }
        return list;
    }

    public void showProgress() {
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    public void dismissProgress() {
        super.dissmissProgressDialog();
    }

    private void showPeriodDialog(int beginHour, int beginMinute, int endHour, int endMinute, ReminderPeriodSelectDialog.OnPeriodSelectedListener periodListener) {

        ReminderPeriodSelectDialog dialog = new ReminderPeriodSelectDialog();
        dialog.setPeriodListener(periodListener);

        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);

        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "ReminderPeriodSelectDialog");
    }

    /**
     * The range is removed only on confirm; cancel has no listener and leaves the list as it is.
     */
    private void confirmDeletePeriod(final int groupPosition, final int childPosition) {

        new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_delete_tip)
                .setCancelButton(R.string.common_cancel, null)
                .setConfirmButton(R.string.common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog lcAlertDialog, int id, boolean isCheck) {

                        periods.get(groupPosition).getRanges().remove(childPosition);
                        adapter.notifyDataSetChanged();

                        dataChanged = true;
                    }
                }).create().show(getActivity().getSupportFragmentManager(), null);
    }

    // a period must last more than ten minutes
    public boolean isValidPeriod(int beginHour, int beginMinute, int endHour, int endMinute) {

        // Both ends are turned into minutes since midnight. For example, 08:00 to 08:10 gives 490
        // - 480 = 10 and is rejected, while 08:11 is accepted. An end before the begin, such as
        // 22:00 to 06:00, gives a negative difference and is rejected, so a range cannot cross
        // midnight.
        if (endHour * 60 + endMinute - (beginHour * 60 + beginMinute) <= 10) {
            toast(R.string.alarm_plan_time_error);
            return false;
        }

        return true;
    }

    public interface OnRefreshRequestListener {
        void onRefreshRequested();
    }
}
