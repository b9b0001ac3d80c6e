package com.mm.android.commonlib.antistatic.spinnerwheel;

/**
 * Told when the current item of a wheel changes, with the old and the new item index.
 */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
