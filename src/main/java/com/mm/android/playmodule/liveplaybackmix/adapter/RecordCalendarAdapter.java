package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.entity.CalendarDayItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Month grid of the record calendar. Positions 0 to 6 are the weekday header (Sunday first);
 * position p from 7 on is the day list[p - 7] of a six-week grid that starts on the Sunday on or
 * before the 1st. Days are marked from a per-day mask of the shown month (index 0 is the 1st).
 */
public class RecordCalendarAdapter extends BaseAdapter implements View.OnClickListener {

    public interface OnDateItemClickListener {
        void onItemClick(int position);
    }

    private static final int HEADER = 7;
    private static final int DAYS = 42;

    private final Context context;
    private final String[] weekNames;
    private final Calendar showCalendar;
    private final Calendar today = Calendar.getInstance();
    private final List<CalendarDayItem> days = new ArrayList<CalendarDayItem>();
    /** The column of the 1st, 0 for Sunday. */
    private int firstColumn;
    private int weeksOfMonth;
    private boolean[] recordMask;
    private OnDateItemClickListener listener;

    /**
     * A null calendar shows the current month; the given calendar is not changed.
     */
    public RecordCalendarAdapter(Context context, Calendar calendar) {
        this.context = context;
        this.weekNames = context.getResources().getStringArray(R.array.week_short);
        this.showCalendar = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        buildDays();
    }

    private void buildDays() {
        days.clear();
        showCalendar.set(Calendar.DAY_OF_MONTH, 1);
        firstColumn = showCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < DAYS; i++) {
            Calendar day = (Calendar) showCalendar.clone();
            day.add(Calendar.DATE, i - firstColumn);
            days.add(new CalendarDayItem(day));
        }
        Calendar weeks = (Calendar) showCalendar.clone();
        weeks.setFirstDayOfWeek(Calendar.SUNDAY);
        weeks.setMinimalDaysInFirstWeek(1);
        weeksOfMonth = weeks.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }

    /**
     * Shows the month of the given date (month zero-based, as in Calendar.MONTH); the grid always
     * starts from the 1st and the marks of the previous month go.
     */
    public void setDate(int year, int month, int day) {
        showCalendar.set(year, month, day);
        recordMask = null;
        buildDays();
        notifyDataSetChanged();
    }

    /** The shown month (its 1st). */
    public Calendar getCalendar() {
        return showCalendar;
    }

    /** mask[k] tells whether day k + 1 of the shown month has records; null clears the marks. */
    public void setRecordMask(boolean[] mask) {
        recordMask = mask;
        notifyDataSetChanged();
    }

    /** Whether any day of the shown month is marked. */
    public boolean hasRecord() {
        if (recordMask != null) {
            int max = Math.min(recordMask.length, showCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            for (int i = 0; i < max; i++) {
                if (recordMask[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isMarked(Calendar day) {
        if (recordMask == null || !isInShownMonth(day)) {
            return false;
        }
        int index = day.get(Calendar.DAY_OF_MONTH) - 1;
        return index < recordMask.length && recordMask[index];
    }

    private boolean isInShownMonth(Calendar day) {
        return day.get(Calendar.YEAR) == showCalendar.get(Calendar.YEAR)
                && day.get(Calendar.MONTH) == showCalendar.get(Calendar.MONTH);
    }

    private boolean isToday(Calendar day) {
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /** A day can be picked when it lies in the shown month and is not after today. */
    public boolean isSelectable(Calendar day) {
        return isInShownMonth(day) && (day.before(today) || isToday(day));
    }

    public void setOnDateItemClickListener(OnDateItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return HEADER * (weeksOfMonth + 1);
    }

    /** Null for the header row, else the CalendarDayItem of the cell. */
    @Override
    public Object getItem(int position) {
        return position < HEADER ? null : days.get(position - HEADER);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
            holder = new ViewHolder();
            holder.dateName = (TextView) convertView.findViewById(R.id.txt_dateName);
            holder.weekName = (TextView) convertView.findViewById(R.id.txt_weekName);
            holder.imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.background = (Button) convertView.findViewById(R.id.btn_backgroud);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position < HEADER) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 25)));
            holder.dateName.setVisibility(View.GONE);
            holder.imgPic.setImageDrawable(null);
            holder.weekName.setVisibility(View.VISIBLE);
            holder.weekName.setText(weekNames[position]);
            holder.background.setVisibility(View.GONE);
            return convertView;
        }
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 55)));
        Calendar day = days.get(position - HEADER).getCalendar();
        holder.weekName.setVisibility(View.GONE);
        holder.background.setVisibility(View.VISIBLE);
        holder.background.setTag(position);
        holder.background.setOnClickListener(isSelectable(day) ? this : null);
        holder.dateName.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        holder.dateName.setBackgroundResource(0);
        if (!isInShownMonth(day)) {
            // Days of the neighbouring months leave their cells blank.
            holder.dateName.setVisibility(View.GONE);
            holder.imgPic.setImageDrawable(null);
        } else {
            holder.dateName.setVisibility(View.VISIBLE);
            if (isMarked(day)) {
                holder.imgPic.setImageResource(R.drawable.videoinquiry_calendar_resultmark);
                holder.dateName.setTextColor(Color.WHITE);
            } else {
                holder.imgPic.setImageDrawable(null);
                holder.dateName.setTextColor(Color.DKGRAY);
                if (isToday(day)) {
                    holder.dateName.setBackgroundResource(R.drawable.videoinquiry_calendar_today);
                }
            }
        }
        convertView.setBackgroundResource(R.drawable.play_module_calendar_bg_top);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v.getTag() instanceof Integer) {
            listener.onItemClick((Integer) v.getTag());
        }
    }

    private static class ViewHolder {
        TextView dateName;
        TextView weekName;
        ImageView imgPic;
        Button background;
    }
}
