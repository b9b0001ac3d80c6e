/*
 * A LinearLayout that inflates four wheels for year, month, day and hour and keeps the selection
 * as four zero-padded text fields. The constructor sets a range of 50 years either side of now and
 * selects the current hour. setDateRange and setSelectedDate change the range or the text fields
 * and then rebuild every wheel through setupWheels. getSelectedDate parses the four fields back
 * into a Date. updateDayWheel rebuilds only the day wheel, so its length matches the chosen year
 * and month.
 */
package com.mm.android.lc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.lc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePicker extends LinearLayout {

	/**
	 * The selection is held as text pieces of a yyyyMMddHH string: a four-digit year and two-digit
	 * month, day and hour (00-23); setupWheels turns them into wheel indexes.
	 */
	String yearText;
	String monthText;
	String dayText;
	String hourText;

	/**
	 * Only the years of minDate and maxDate reach the year wheel, and setSelectedDate clamps to
	 * the full dates.
	 */
	Date minDate;
	private Date maxDate;
	private AbstractWheel dayWheel;
	private AbstractWheel monthWheel;
	private AbstractWheel yearWheel;
	private AbstractWheel hourWheel;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.datepicker, this);
		initViews();
		setupWheels();
	}

	/**
	 * The existing text fields are kept as they are and are not clamped to the new range.
	 */
	public void setDateRange(Date minDate,Date maxDate) {
		this.minDate = minDate;
		this.maxDate = maxDate;
		setupWheels();
	}

	public void setSelectedDate(Date date) {
		if(date == null)
			return;
		// Date.compareTo returns -1 only when the first date is earlier, so a date before minDate
		// becomes minDate and one after maxDate becomes maxDate.
		if(minDate != null && date.compareTo(minDate) == -1)
			date = minDate;
		else if(maxDate != null && maxDate.compareTo(date) == -1)
			date = maxDate;
		// The fixed-width pattern, formatted in the default time zone, lets the substrings split
		// at 4, 6, 8 and 10.
		String dateStrMin = new SimpleDateFormat("yyyyMMddHH").format(date);
		yearText = dateStrMin.substring(0, 4);
		monthText = dateStrMin.substring(4, 6);
		dayText = dateStrMin.substring(6, 8);
		hourText = dateStrMin.substring(8, 10);
		setupWheels();
	}

	public Date getSelectedDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
		Date date = null;
		try {
			// The concatenation rebuilds the yyyyMMddHH string, so minutes and seconds come back
			// as zero; on a parse failure the current time is returned instead.
			date = dateFormat.parse(yearText + monthText + dayText + hourText);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e("LCDatePicker", "getEndTime parse daile  -> " + yearText + monthText + dayText + hourText);
		}
		if(date == null)
			date = new Date();
		return date;
	}
	
	private void initViews() {
		Date now = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		// This moves 50 years forward for maxDate, then 100 back from there, so minDate is 50
		// years before now.
		c.add(Calendar.YEAR, 50);
		maxDate = c.getTime();
		c.add(Calendar.YEAR, -100);
		minDate = c.getTime();

		String dateStrMin = new SimpleDateFormat("yyyyMMddHH").format(now);
		yearText = dateStrMin.substring(0, 4);
		monthText = dateStrMin.substring(4, 6);
		dayText = dateStrMin.substring(6, 8);
		hourText = dateStrMin.substring(8, 10);
		yearWheel = (AbstractWheel) this.findViewById(R.id.year_wheel);
		monthWheel = (AbstractWheel) this.findViewById(R.id.month_wheel);
		dayWheel = (AbstractWheel) this.findViewById(R.id.day_wheel);
		hourWheel = (AbstractWheel) this.findViewById(R.id.hour_wheel);
	}

	private void setupWheels() {
		// hour wheel
		hourWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 23, "%02d"));
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		hourWheel.addChangingListener(new DatePickerHourChangingListener(this));
		// The hour wheel runs from 0 to 23, so the hour text is itself the index: 14 selects item
		// 14.
		int hourIndex = Integer.valueOf(hourText);
		hourWheel.setCurrentItem(hourIndex);
		// year wheel
		yearWheel.setViewAdapter(new NumericWheelAdapter(getContext(), minDate.getYear() + 1900, maxDate.getYear() + 1900, "%04d"));
		yearWheel.setCyclic(false);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		yearWheel.addChangingListener(new DatePickerYearChangingListener(this));
		yearWheel.setCurrentItem(Integer.valueOf(yearText) - (minDate.getYear() + 1900));

		// month wheel
		int monthIndex = Integer.valueOf(monthText);
		monthWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12, "%02d"));
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.addChangingListener(new DatePickerMonthChangingListener(this));
		// Months run from 1 to 12 on the wheel, so month 03 is item 2.
		monthWheel.setCurrentItem(monthIndex - (1));
		// day wheel
		updateDayWheel();
	}

	final void updateDayWheel() {
		int dayIndex = Integer.valueOf(dayText);
		// Parsing only the year and month yields the first day of that month, and getActualMaximum
		// gives its length: 29 for February in a leap year, 28 otherwise.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
		Date date = null;
		try {
			date = dateFormat.parse(yearText + monthText);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e("LCDatePicker", "dateFormat.parse daile  -> " + yearText + monthText);
		}
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		} else {
			calendar.setTime(new Date());
		}
		int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, numDays, "%02d"));
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		dayWheel.addChangingListener(new DatePickerDayChangingListener(this));
		// clamp the selected day to the length of the chosen month
		if (dayIndex > numDays) {
			dayWheel.setCurrentItem(numDays - 1);
		} else {
			dayWheel.setCurrentItem(dayIndex - 1);
		}
	}

}
