/*
 * Keeps EndTimeSettingNoDaysDialog's minuteValue in step with its minute wheel: every change
 * stores the new item index padded to two digits, e.g. 5 becomes "05" and 45 stays "45", and
 * oldValue is unused.
 */
package com.mm.android.lc.ui;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;

/**
 * Minute wheel of EndTimeSettingNoDaysDialog: the item is the minute, 0 to 59.
 */
class EndTimeMinuteChangingListener implements OnWheelChangedListener {
    private final EndTimeSettingNoDaysDialog owner;

    EndTimeMinuteChangingListener(EndTimeSettingNoDaysDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        owner.minuteValue = String.format("%02d", newValue);
    }
}
