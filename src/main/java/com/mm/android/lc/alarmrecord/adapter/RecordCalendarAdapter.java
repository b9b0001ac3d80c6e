package com.mm.android.lc.alarmrecord.adapter;

import android.content.Context;

import com.mm.android.lc.alarmrecord.CalendarAdapter;

import java.util.Calendar;

/**
 * Month grid of the record calendar. Days are marked from a per-day mask of the showing month
 * (index 0 is the 1st); only marked days count as having a record.
 */
public class RecordCalendarAdapter extends CalendarAdapter {

    public interface OnDateClickListener {
        void onDateClick(int position);
    }

    private boolean[] recordMasks;

    public RecordCalendarAdapter(Context context, Calendar calendar) {
        super(context, calendar);
    }

    /**
     * The month being shown.
     */
    public Calendar getCalendar() {
        return getShowCalendar();
    }

    /**
     * Shows the month of the given date (month zero-based); the marks of the previous month go.
     */
    public void setDate(int year, int month, int day) {
        recordMasks = null;
        changeMonth(year, month, day);
    }

    public void setRecordMasks(boolean[] masks) {
        recordMasks = masks;
        setMarkers(masks);
    }

    public boolean hasRecords() {
        return isHaveFlag();
    }

    /**
     * Whether the day lies in the showing month and is marked.
     */
    public boolean hasRecord(Calendar day) {
        Calendar month = getShowCalendar();
        if (recordMasks == null || day.get(Calendar.YEAR) != month.get(Calendar.YEAR)
                || day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
            return false;
        }
        int index = day.get(Calendar.DAY_OF_MONTH) - 1;
        return index < recordMasks.length && recordMasks[index];
    }

    public void setOnDateClickListener(final OnDateClickListener listener) {
        setOnClickDateListener(listener == null ? null : new OnClickDateListener() {
            @Override
            public void clickDateItem(int position) {
                listener.onDateClick(position);
            }
        });
    }
}
