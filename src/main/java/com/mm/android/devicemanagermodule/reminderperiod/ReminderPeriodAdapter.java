/*
 * Shows a list of day schedules as an expandable list. Each group row is one day, summarized by
 * its first time range, and its children are that day's ranges followed by one extra action row.
 * The adapter keeps a reference to the caller's list and never changes it, so edits made by the
 * holder appear only after notifyDataSetChanged. Clicks on rows are passed to the listener with
 * group and child positions. setEnabled only changes how group rows are drawn on the next rebuild.
 */
package com.mm.android.devicemanagermodule.reminderperiod;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.schedule.DaySchedule;
import com.android.business.schedule.TimeRange;
import com.mm.android.devicemanagermodule.R;

import java.util.List;

public class ReminderPeriodAdapter extends BaseExpandableListAdapter {

    /**
     * Held by reference, not copied, so ranges the listener adds or removes in this same list are
     * what the next rebuild reads.
     */
    private List<DaySchedule> periods;
    /**
     * Indexed by the ordinal of each schedule's day, so it needs an entry for every day value the
     * schedules use.
     */
    private String[] weekNames;
    private boolean enabled = true;

    private OnPeriodActionListener listener;

    public ReminderPeriodAdapter(List<DaySchedule> periods, String[] weekNames, OnPeriodActionListener listener) {
        this.periods = periods;
        this.weekNames = weekNames;
        this.listener = listener;
    }

    public TimeRange getChildPeriod(int groupPosition, int childPosition) {

        DaySchedule schedule = periods.get(groupPosition);
        // Positions past the real ranges get a blank TimeRange instead of an exception. For
        // example, with 2 ranges the action row is child 2, and it resolves to a new TimeRange.
        return schedule.getRanges().size() > childPosition ? schedule.getRanges().get(childPosition) : new TimeRange();
    }

    public DaySchedule getGroupPeriod(int groupPosition) {
        return periods.get(groupPosition);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildPeriod(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is ignored and a fresh row is inflated on every call, so the two child
        // layouts are never recycled into each other.
        View view;
        // getChildrenCount adds one to the range count, so the last child always sits at position
        // ranges.size(), even for a day with no ranges.
        if (isLastChild) {
            // the last child is the row for adding and syncing periods
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_reminder_period, parent, false);

            ImageView img = (ImageView) view.findViewById(R.id.add_reminder_period);
            // Counting the action row, more than 6 children means 6 or more ranges. For example, 6
            // ranges give 7 children, so the add icon is greyed and gets no click listener, which
            // caps this path at 6 ranges per day.
            if (getChildrenCount(groupPosition) > 6) {

                img.setImageResource(R.drawable.home_icon_adddevice_disable);
            } else {

                img.setImageResource(R.drawable.home_icon_adddevice);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAddClick(groupPosition);
                        }
                    }
                });
            }

            TextView sync = (TextView) view.findViewById(R.id.syn_pre_reminder_period);
            // The first group hides the sync text, so this adapter only reports sync clicks for
            // positions 1 and up.
            if (groupPosition == 0) {
                sync.setVisibility(View.GONE);
            } else {

                sync.setVisibility(View.VISIBLE);
                sync.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSyncClick(groupPosition);
                        }
                    }
                });
            }
        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_period, parent, false);

            TextView period = (TextView) view.findViewById(R.id.reminder_period);
            ImageView deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);

            TimeRange timePeriod = getChildPeriod(groupPosition, childPosition);
            // Hour and minute are zero-padded to two digits before going into the format resource,
            // so 9:05 is passed as "09" and "05".
            String beginTime = period.getContext().getResources().getString(R.string.device_remind_period_time, String.format("%02d", timePeriod.getStartHour()), String.format("%02d", timePeriod.getStartMinute()));
            String endTime = period.getContext().getResources().getString(R.string.device_remind_period_time, String.format("%02d", timePeriod.getEndHour()), String.format("%02d", timePeriod.getEndMinute()));
            String periodText = beginTime + " - " + endTime;
            period.setText(periodText);

            // The captured positions stay current because every notifyDataSetChanged rebuilds
            // these rows from scratch.
            period.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onEditClick(groupPosition, childPosition);
                    }
                }
            });

            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener != null) {
                        listener.onDeleteClick(groupPosition, childPosition);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The extra one is the add/sync row, so every group has at least one child.
        return periods.get(groupPosition).getRanges().size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupPeriod(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return periods.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_reminder_period, parent, false);

        TextView period = (TextView) view.findViewById(R.id.period);
        TextView periodTime = (TextView) view.findViewById(R.id.period_time);

        ImageView indicator = (ImageView) view.findViewById(R.id.img_sub);

        view.setEnabled(enabled);

        DaySchedule schedule = getGroupPeriod(groupPosition);
        // Uses the day's enum ordinal as the index into weekNames, not the group position.
        period.setText(weekNames[schedule.getDay().ordinal()]);
        List<TimeRange> ranges = schedule.getRanges();

        // With no ranges the group shows the "none" text; otherwise only the first range is
        // summarized, however many there are.
        if (ranges.size() == 0) {

            periodTime.setText(R.string.common_none);
        } else {

            TimeRange timePeriod = ranges.get(0);
            String beginTime = periodTime.getContext().getResources().getString(R.string.device_remind_period_time, String.format("%02d", timePeriod.getStartHour()), String.format("%02d", timePeriod.getStartMinute()));
            String endTime = periodTime.getContext().getResources().getString(R.string.device_remind_period_time, String.format("%02d", timePeriod.getEndHour()), String.format("%02d", timePeriod.getEndMinute()));
            String periodText = beginTime + " - " + endTime;
            periodTime.setText(periodText);
        }

        // Drives the expand indicator through its selected state.
        indicator.setSelected(isExpanded);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; all child input goes through the click listeners set in
        // getChildView.
        return false;
    }


    /**
     * Callbacks receive positions within the adapter's list, and the receiver is expected to
     * change that list itself and then refresh the adapter.
     */
    public interface OnPeriodActionListener {

        void onAddClick(int groupPosition);

        void onSyncClick(int groupPosition);

        void onEditClick(int groupPosition, int childPosition);

        void onDeleteClick(int groupPosition, int childPosition);
    }
}
