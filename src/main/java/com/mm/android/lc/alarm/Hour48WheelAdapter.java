/*
 * Maps wheel indices to hour labels that may run past 23. Index i shows minValue + i, and values
 * of 24 or more are shifted back by 24 and prefixed with the next-day label, with optional
 * String.format formatting.
 */
package com.mm.android.lc.alarm;

import android.content.Context;

import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class Hour48WheelAdapter extends NumericWheelAdapter {

	public static final int DEFAULT_HOUR = 24;

	private int minValue;

	private int maxValue;

	private String format;

	public static final String DISPLAY_DAY_NAME = "次日 ";

	public static final int DEFAULT_MAX_VALUE = 9;

	private static final int DEFAULT_MIN_VALUE = 0;

	public Hour48WheelAdapter(Context context) {
		this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public Hour48WheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public Hour48WheelAdapter(Context context, int minValue, int maxValue,
			String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			// For example, minValue 20 and index 5 give 25, which is shown as the prefix followed
			// by 1, or by "01" with format "%02d".
			if (value >= DEFAULT_HOUR) {
				value = value - DEFAULT_HOUR;
				return DISPLAY_DAY_NAME
						+ (format != null ? String.format(format, value) : Integer
								.toString(value));
			}
			return format != null ? String.format(format, value) : Integer
					.toString(value);
		}
		// Indices outside 0 to count - 1 have no label.
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is half-open: indices run from minValue to maxValue - 1, so the defaults 0 and
		// 9 give the values 0 through 8.
		return maxValue - minValue ;
	}
	
	/**
	 * Adding this to a wheel index gives the hour value shown at that index.
	 */
	public int getMinValue(){
		return minValue;
	}
	
}
