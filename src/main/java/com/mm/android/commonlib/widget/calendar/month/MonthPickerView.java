/*
 * Shows a four-column grid of twelve consecutive months, oldest first and ending with the current
 * one, and keeps the picked months in a map keyed by the string
 * CalendarUtils.getKeyBySelectedMonth builds. Taps and setSelectedMonths both change that map and
 * then tell the adapter to redraw. The adapter's cells read the same map to color each month.
 * Callers read the result through getSelectedMonthList, which hands out the live map itself.
 */
package com.mm.android.commonlib.widget.calendar.month;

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
 * The last twelve months up to this one; a tap selects or unselects a month.
 */
public class MonthPickerView extends GridView implements AdapterView.OnItemClickListener {
    private static final int MONTHS = 12;
    private static final int SELECTED_COLOR = Color.parseColor("#4ea7f2");

    private final List<SelectedMonth> months = new ArrayList<SelectedMonth>();
    /**
     * Insertion order is kept. Months given to setSelectedMonths may lie outside the twelve shown;
     * they stay selected even though no cell shows them.
     */
    private final Map<String, SelectedMonth> selected = new LinkedHashMap<String, SelectedMonth>();
    private final MonthAdapter adapter = new MonthAdapter();

    public MonthPickerView(Context context) {
        super(context);
        setNumColumns(4);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        Calendar calendar = Calendar.getInstance();
        // Steps back eleven months so the loop ends on the current month. Calendar.add carries
        // into the year, so from month index 2 the first cell is month index 3 of the previous
        // year.
        calendar.add(Calendar.MONTH, -(MONTHS - 1));
        for (int i = 0; i < MONTHS; i++) {
            months.add(new SelectedMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)));
            calendar.add(Calendar.MONTH, 1);
        }
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    public void setSelectedMonths(List<SelectedMonth> list) {
        // Replaces the whole selection, and list must not be null. Months that share a key
        // collapse into one entry, which keeps the position of the first and the value of the
        // last.
        selected.clear();
        for (SelectedMonth month : list) {
            selected.put(CalendarUtils.getKeyBySelectedMonth(month), month);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The picked months by key (yyyyMM), in the order they were picked.
     */
    public Map<String, SelectedMonth> getSelectedMonthList() {
        // The map is returned as is, so a caller's changes alter what the grid shows at its next
        // redraw.
        return selected;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectedMonth month = months.get(position);
        String key = CalendarUtils.getKeyBySelectedMonth(month);
        // remove returns the dropped month, so a non-null result means a picked month was just
        // unpicked. Otherwise the month is added at the end of the order.
        if (selected.remove(key) == null) {
            selected.put(key, month);
        }
        adapter.notifyDataSetChanged();
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when the grid passes one in, and builds one otherwise.
            // Every property is set below, so no look from another position carries over.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            SelectedMonth month = months.get(position);
            boolean isSelected = selected.containsKey(CalendarUtils.getKeyBySelectedMonth(month));
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 24, 0, 24);
            // The month is 0-based, hence the +1 for display: month index 0 of year Y shows "Y/1".
            view.setText(month.getYear() + "/" + (month.getMonth() + 1));
            view.setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);
            view.setBackgroundColor(isSelected ? SELECTED_COLOR : Color.TRANSPARENT);
            return view;
        }
    }
}
