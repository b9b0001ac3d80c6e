/*
 * Keeps DatePicker's dayText in step with its day wheel: each change turns the zero-based item
 * into a two-digit day, so item 0 gives "01" and item 30 gives "31".
 */
package com.mm.android.lc.ui;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;

/**
 * Day wheel of DatePicker: item 0 is day 1.
 */
class DatePickerDayChangingListener implements OnWheelChangedListener {
    private final DatePicker owner;

    DatePickerDayChangingListener(DatePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        owner.dayText = String.format("%02d", newValue + 1);
    }
}
