/*
 * Keeps EndTimeSettingNoDaysDialog's hourValue in step with its hour wheel: every change stores
 * the new item index padded to two digits, e.g. 9 becomes "09", and oldValue is ignored.
 */
package com.mm.android.lc.ui;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;

/**
 * Hour wheel of EndTimeSettingNoDaysDialog: the item is the hour, 0 to 23.
 */
class EndTimeHourChangingListener implements OnWheelChangedListener {
    private final EndTimeSettingNoDaysDialog owner;

    EndTimeHourChangingListener(EndTimeSettingNoDaysDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        owner.hourValue = String.format("%02d", newValue);
    }
}
