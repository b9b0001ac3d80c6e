/*
 * Keeps DatePicker's hourText in step with its hour wheel: each change stores the selected item
 * padded to two digits, so item 7 gives "07" and item 23 gives "23".
 */
package com.mm.android.lc.ui;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;

/**
 * Hour wheel of DatePicker: the item is the hour, 0 to 23.
 */
class DatePickerHourChangingListener implements OnWheelChangedListener {
    private final DatePicker owner;

    DatePickerHourChangingListener(DatePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        owner.hourText = String.format("%02d", newValue);
    }
}
