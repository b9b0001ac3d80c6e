/*
 * Date-and-hour picker built from four spinner wheels for year, month, day and hour. The
 * constructor inflates the layout, init sets bounds of 50 years either side of now and selects the
 * present hour, and resetWheels builds every wheel from that state. The selection lives in four
 * zero-padded string fields: the wheel listeners rewrite them and getSelectedDate parses them
 * back. Year and month changes rebuild the day wheel so its length matches the month.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePicker extends LinearLayout {

	private static final String TAG = "LCDatePicker";
	private AbstractWheel mYearWheel;
	private AbstractWheel mMonthWheel;
	private AbstractWheel mDayWheel;
	private AbstractWheel mHourWheel;
	/**
	 * Bounds of the year wheel; setSelectedDate clamps against the full dates. Both must be
	 * non-null whenever resetWheels runs, since it dereferences them.
	 */
	private Date mMinDate;
	private Date mMaxDate;

	/**
	 * Zero-padded (four-digit year, two-digit month, day, hour) so that joining them gives the
	 * yyyyMMddHH text that getSelectedDate parses.
	 */
	private String mCurrentYear;
	private String mCurrentMonth;
	private String mCurrentDay;
	private String mCurrentHour;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.datepicker, this);

		init();
		resetWheels();
	}

	private void init() {
		Date date = new Date();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);

		// Adding 50 and then -100 years leaves max at now+50 and min at now-50, so a current year
		// Y gives a year wheel of Y-50..Y+50, 101 items.
		calendar.add(Calendar.YEAR, 50);
		mMaxDate = calendar.getTime();

		calendar.add(Calendar.YEAR, -100);
		mMinDate = calendar.getTime();

		// One ten-character string is sliced as year [0,4), month [4,6), day [6,8) and hour
		// [8,10).
		String result = new SimpleDateFormat("yyyyMMddHH").format(date);
		mCurrentYear = result.substring(0, 4);
		mCurrentMonth = result.substring(4, 6);
		mCurrentDay = result.substring(6, 8);
		mCurrentHour = result.substring(8, 10);

		mYearWheel = (AbstractWheel) findViewById(R.id.year_wheel);
		mMonthWheel = (AbstractWheel) findViewById(R.id.month_wheel);
		mDayWheel = (AbstractWheel) findViewById(R.id.day_wheel);
		mHourWheel = (AbstractWheel) findViewById(R.id.hour_wheel);
	}

	/**
	 * Parsing yyyyMM gives the first of the chosen month, whose getActualMaximum is its day count.
	 * If parsing fails, the present month is used instead.
	 */
	private void resetDayWheelAdapter() {
		int cuDay = Integer.valueOf(mCurrentDay);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
		Calendar calendar = Calendar.getInstance();
		Date date = null;
		try {
			date = dateFormat.parse(mCurrentYear + mCurrentMonth);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG, "dateFormat.parse daile  -> " + (mCurrentYear + mCurrentMonth));
		}

		if (date != null) {
			calendar.setTime(date);
		} else {
			Date tmpDate = new Date();
			calendar.setTime(tmpDate);
		}
		int actualMax = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		mDayWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, actualMax, "%02d"));
		mDayWheel.setCyclic(true);
		mDayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		mDayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Item 0 shows day 01, so the stored day is index+1.
				mCurrentDay = String.format("%02d", newValue + 1);
			}
		});

		// Keeps the day inside the month: day 31 followed by a switch to a 30-day month gives
		// actualMax 30, so index 29 (day 30) is selected.
		if (cuDay > actualMax) {
			mDayWheel.setCurrentItem(actualMax - 1);
		} else {
			mDayWheel.setCurrentItem(cuDay - 1);
		}
	}

	private void resetWheels() {
		mHourWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 23, "%02d"));
		mHourWheel.setCyclic(true);
		mHourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		mHourWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				mCurrentHour = String.format("%02d", newValue);
			}
		});
		// The hour wheel starts at 0, so the hour value is itself the item index.
		mHourWheel.setCurrentItem(Integer.valueOf(mCurrentHour));

		// Date.getYear counts from 1900, hence the +1900. The year wheel is not cyclic, so it
		// stops at its bounds.
		mYearWheel.setViewAdapter(new NumericWheelAdapter(getContext(), mMinDate.getYear() + 1900, mMaxDate.getYear() + 1900, "%04d"));
		mYearWheel.setCyclic(false);
		mYearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		mYearWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Index n maps to minYear+n. The day wheel is rebuilt because February's length
				// depends on the year.
				mCurrentYear = String.format("%04d", mMinDate.getYear() + 1900 + newValue);

				resetDayWheelAdapter();
			}
		});
		mYearWheel.setCurrentItem(Integer.valueOf(mCurrentYear) - (mMinDate.getYear() + 1900));

		int cuMonth = Integer.valueOf(mCurrentMonth);
		mMonthWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12, "%02d"));
		mMonthWheel.setCyclic(true);
		mMonthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		mMonthWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				mCurrentMonth = String.format("%02d", newValue + 1);

				resetDayWheelAdapter();
			}
		});
		mMonthWheel.setCurrentItem(cuMonth - 1);
		// Runs last so that the day wheel is sized for the year and month just set.
		resetDayWheelAdapter();

	}

	/**
	 * Never returns null: if the joined fields fail to parse, the present moment is returned.
	 */
	public Date getSelectedDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");

		Date date = null;
		try {
			date = dateFormat.parse(mCurrentYear + mCurrentMonth + mCurrentDay + mCurrentHour);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG, "getEndTime parse daile  -> " + (mCurrentYear + mCurrentMonth + mCurrentDay + mCurrentHour));
		}
		return date != null ? date : new Date();
	}

	/**
	 * Rebuilds every wheel from the stored selection; the selection itself is not clamped to the
	 * new bounds.
	 */
	public void setMinMaxDate(Date min, Date max) {
		mMinDate = min;
		mMaxDate = max;
		resetWheels();
	}

	/**
	 * A null date is ignored. Otherwise a date before mMinDate or after mMaxDate is replaced by
	 * that bound, then it is split into the four fields and the wheels are rebuilt to show it.
	 */
	public void setSelectedDate(Date date) {
		if (date != null) {
			if (mMinDate != null && date.compareTo(mMinDate) == -1) {
				date = mMinDate;
			} else if (mMaxDate != null && mMaxDate.compareTo(date) == -1) {
				date = mMaxDate;
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
			String result = dateFormat.format(date);
			mCurrentYear = result.substring(0, 4);
			mCurrentMonth = result.substring(4, 6);
			mCurrentDay = result.substring(6, 8);
			mCurrentHour = result.substring(8, 10);

			resetWheels();
		}
	}
}
