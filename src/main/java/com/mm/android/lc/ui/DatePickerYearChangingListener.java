package com.mm.android.lc.ui;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;

/**
 * Year wheel of DatePicker: item 0 is the year of minDate. The day wheel is rebuilt, since February's length depends on the year.
 */
class DatePickerYearChangingListener implements OnWheelChangedListener {
    private final DatePicker owner;

    DatePickerYearChangingListener(DatePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        owner.yearText = String.valueOf(owner.minDate.getYear() + 1900 + newValue);
        owner.updateDayWheel();
    }
}
