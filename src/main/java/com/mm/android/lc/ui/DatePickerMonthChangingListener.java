package com.mm.android.lc.ui;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;

/**
 * Month wheel of DatePicker: item 0 is January. The day wheel is rebuilt for the month's length.
 */
class DatePickerMonthChangingListener implements OnWheelChangedListener {
    private final DatePicker owner;

    DatePickerMonthChangingListener(DatePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        owner.monthText = String.format("%02d", newValue + 1);
        owner.updateDayWheel();
    }
}
