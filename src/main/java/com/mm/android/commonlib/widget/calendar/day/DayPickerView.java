/*
 * Shows six weeks of days, Monday to Sunday, in a seven-column grid ending with the current week.
 * A tap toggles a day, or in week mode the whole week keyed by its Monday, in maps keyed by
 * yyyyMMdd. Each change then rebuilds the cells from those maps. Callers pass in the earlier
 * selection through the set methods and read the live maps back.
 */
package com.mm.android.commonlib.widget.calendar.day;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mm.android.commonlib.widget.calendar.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The days of the last weeks, Monday to Sunday, up to this week. A tap on a past day selects or
 * unselects that day, or in week mode the whole week. Days after today can't be picked.
 */
public class DayPickerView extends GridView implements AdapterView.OnItemClickListener {
    private static final int WEEKS = 6;
    private static final int SELECTED_COLOR = Color.parseColor("#4ea7f2");

    private final boolean weekMode;
    private final List<CalendarDay> days = new ArrayList<CalendarDay>();
    /**
     * LinkedHashMap keeps the order of picking; a day that is unpicked and then picked again moves
     * to the end.
     */
    private final Map<String, CalendarDay> selectedDays = new LinkedHashMap<String, CalendarDay>();
    private final Map<String, SelectedDays> selectedWeeks = new LinkedHashMap<String, SelectedDays>();
    private final DayAdapter adapter = new DayAdapter();

    public DayPickerView(Context context, boolean weekMode) {
        super(context);
        this.weekMode = weekMode;
        setNumColumns(7);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        CalendarDay monday = CalendarUtils.getMonday();
        Calendar calendar = monday.getCalendar();
        // Steps back five weeks from this Monday, so the 42 cells run from that Monday to this
        // Sunday. mondayOf shifts by (DAY_OF_WEEK + 5) % 7 days, e.g. Sunday (1) shifts back 6
        // days and Monday (2) stays put.
        calendar.add(Calendar.DAY_OF_MONTH, -7 * (WEEKS - 1));
        for (int i = 0; i < WEEKS * 7; i++) {
            days.add(new CalendarDay(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setSelectedDays(List<CalendarDay> list) {
        selectedDays.clear();
        for (CalendarDay day : list) {
            selectedDays.put(CalendarUtils.getKeyByCalendarDay(day), day);
        }
        // Calls from the dialog come before the grid is shown, and the notify call makes later
        // calls show up too.
        adapter.notifyDataSetChanged();
    }

    public void setSelectedWeeks(List<SelectedDays> list) {
        selectedWeeks.clear();
        for (SelectedDays week : list) {
            // Keys by getFirst(); that must be the week's Monday, or isSelected and the tap toggle
            // will not find the entry.
            selectedWeeks.put(CalendarUtils.getKeyByCalendarDay(week.getFirst()), week);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The picked days by key (yyyyMMdd), in the order they were picked.
     */
    public Map<String, CalendarDay> getSelectedDayList() {
        // Returns the view's own map, so changes the caller makes to it change the selection.
        return selectedDays;
    }

    /**
     * The picked weeks by the key of their Monday.
     */
    public Map<String, SelectedDays> getSelectedWeekList() {
        return selectedWeeks;
    }

    private boolean isFuture(CalendarDay day) {
        // Compares the day's midnight with now, so today counts as past and can be picked, while
        // tomorrow already counts as the future.
        return day.getCalendar().after(Calendar.getInstance());
    }

    private boolean isSelected(CalendarDay day) {
        if (weekMode) {
            // In week mode, every day of a picked week shows as selected, because it resolves to
            // the same Monday key.
            return selectedWeeks.containsKey(CalendarUtils.getKeyByCalendarDay(CalendarUtils.mondayOf(day.getCalendar())));
        }
        return selectedDays.containsKey(CalendarUtils.getKeyByCalendarDay(day));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarDay day = days.get(position);
        // Future days are rejected here no matter whether their cell is enabled.
        if (isFuture(day)) {
            return;
        }
        if (weekMode) {
            CalendarDay monday = CalendarUtils.mondayOf(day.getCalendar());
            String key = CalendarUtils.getKeyByCalendarDay(monday);
            // remove returns null only when the key was absent, so one lookup decides between
            // unpicking and picking. A new week spans its Monday to the Sunday six days later.
            if (selectedWeeks.remove(key) == null) {
                Calendar sunday = monday.getCalendar();
                sunday.add(Calendar.DAY_OF_MONTH, 6);
                selectedWeeks.put(key, new SelectedDays(monday, new CalendarDay(sunday)));
            }
        } else {
            String key = CalendarUtils.getKeyByCalendarDay(day);
            if (selectedDays.remove(key) == null) {
                selectedDays.put(key, day);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private class DayAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells reuse the TextView, so every property is set again below and no state
            // from an old day carries over.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            CalendarDay day = days.get(position);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 16, 0, 16);
            // The first day of a month also shows its month number, e.g. day 1 with month 2 shows
            // "3/1".
            view.setText(day.getDay() == 1 ? (day.getMonth() + 1) + "/" + day.getDay() : String.valueOf(day.getDay()));
            view.setEnabled(!isFuture(day));
            view.setTextColor(isFuture(day) ? Color.LTGRAY : isSelected(day) ? Color.WHITE : Color.DKGRAY);
            view.setBackgroundColor(isSelected(day) ? SELECTED_COLOR : Color.TRANSPARENT);
            return view;
        }
    }
}
