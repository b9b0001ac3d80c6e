package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A row of the last DAY_COUNT days, oldest on the left and today on the right. Tapping a day
 * selects it and tells the listener. Position i is the day (DAY_COUNT - 1 - i) days before today.
 */
public class MessageDateView extends LinearLayout {
    public static final int DAY_COUNT = 7;

    public interface DayChangeListener {
        void onDayChanged(Date date);
    }

    private DayChangeListener dayChangeListener;
    private int selectPosition = DAY_COUNT - 1;
    private final TextView[] dayViews = new TextView[DAY_COUNT];

    public MessageDateView(Context context) {
        super(context);
        init(context);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < DAY_COUNT; i++) {
            final int position = i;
            TextView day = new TextView(context);
            day.setGravity(Gravity.CENTER);
            day.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            day.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            dayViews[i] = day;
            addView(day);
        }
        refresh();
    }

    /** The day shown at this position, at 00:00:00.000 local time. */
    public static Date dayAt(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, position - (DAY_COUNT - 1));
        return calendar.getTime();
    }

    public void setDayChangeListener(DayChangeListener listener) {
        this.dayChangeListener = listener;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    private void select(int position) {
        selectPosition = position;
        refresh();
        if (dayChangeListener != null) {
            dayChangeListener.onDayChanged(dayAt(position));
        }
    }

    /** Redraws the days from today (which may have changed) and marks the selected one. */
    public void refresh() {
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat dayOfMonth = new SimpleDateFormat("d", Locale.getDefault());
        for (int i = 0; i < DAY_COUNT; i++) {
            Date date = dayAt(i);
            dayViews[i].setText(weekday.format(date) + "\n" + dayOfMonth.format(date));
            dayViews[i].setSelected(i == selectPosition);
        }
    }
}
