/*
 * Maps wheel indexes to consecutive integers, so index i shows minValue + i and the item count is
 * the width of that range.
 */
package com.mm.android.commonlib.antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Wheel items for the whole numbers from minValue to maxValue, both included, each shown with the
 * given format (e.g. "%02d") or plainly.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    public static final int DEFAULT_MAX_VALUE = 9;
    private static final int DEFAULT_MIN_VALUE = 0;

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so the default range 0..9 gives 9 - 0 + 1 = 10 items.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Checks the range again because this override is public and can be called directly, not
        // only through getText.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // With format "%02d" and minValue 0, index 5 shows "05"; without a format it shows "5".
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
