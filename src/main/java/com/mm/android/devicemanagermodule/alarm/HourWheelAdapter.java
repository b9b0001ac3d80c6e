/*
 * Supplies a spinner wheel with hour labels that begin at a start hour and may run past 24. Labels
 * of 24 or more wrap back into 0–23 behind a fixed next-day prefix, and both the item count and
 * each label come from the stored start and end hours.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.content.Context;

import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class HourWheelAdapter  extends NumericWheelAdapter {
    private String format;
    private int startHour;
    private int endHour;

    public HourWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.startHour = minValue;
        this.endHour = maxValue;
        this.format = format;
    }

    public int getStartHour() {
        return startHour;
    }

    public CharSequence getItemText(int index)
    {
        CharSequence itemText = null;
        // An index outside 0 to count−1 yields null.
        if ((index >= 0) && (index < getItemsCount()))
        {
            int value= startHour + index;
            // hours past midnight are shown as next-day hours
            if(value>=24){
                itemText = "次日 ";
                value=value-24;
                itemText += (format != null) ? String.format(format, value) : Integer.toString(value);
            }else {
                itemText = (format != null) ? String.format(format, value) : Integer.toString(value);
            }

        }
        return itemText;
    }
    public int getItemsCount()
    {
        // The end hour is exclusive. For example, start 20 and end 30 gives 10 items covering
        // hours 20 to 29, and index 5 is hour 25, shown as the prefix followed by 1.
        return endHour - startHour;
    }
}
