/*
 * A grid adapter for a month calendar. The first seven positions are weekday headers, and position
 * p from 7 on shows list.get(p - 7), a list of 42 consecutive days. getDataAtCurrentMonth and the
 * two changeMonth methods rebuild that list, the leading offset week and the row count, and clear
 * markers. setMarkers then fills markers, with index i matching list index i. getView combines
 * both to draw headers, out-of-month blanks, today and days with records. Taps on eligible day
 * cells go to OnClickDateListener as grid positions, which getItem maps back to dates.
 */
package com.mm.android.lc.alarmrecord;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.lc.R;
import com.mm.android.lc.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;

	private String[] weekNames;

	// 当月日历
	private Calendar showCalendar;

	// 当前日历
	private Calendar currentCalendar;

	/**
	 * The number of days shown before the first day of the list's start month: 0 when it falls on
	 * Sunday, up to 6 for Saturday. It is also the markers index of that day.
	 */
	private int week;

	private OnClickDateListener listener;

	public static final int LASTMONTH = -1;

	public static final int NEXTMONTH = 1;

	private final int itemCounts = 49;

	/**
	 * Six weeks of seven days, enough for any month laid out in Sunday-first rows.
	 */
	private final int itemCountsNotWeek = 42;

	private List<Calendar> list = new ArrayList<Calendar>();

	/**
	 * The number of Sunday-first rows the shown month spans; getCount adds one header row.
	 */
	private int weeksOfMonth;

	private Bitmap mHasRecordBgBitmap;

	private final int EXIST = 1;

	/**
	 * One flag per day cell. Only the value EXIST draws the record mark; other values show
	 * nothing.
	 */
	private int[] markers = new int[itemCountsNotWeek];

	public CalendarAdapter(Context context, Calendar calendar) {
		this.weekNames = context.getResources().getStringArray(
				R.array.week_short);
		this.context = context;
		getDataAtCurrentMonth(calendar);
		Resources res = context.getResources();
		mHasRecordBgBitmap = BitmapFactory.decodeResource(res,
				R.drawable.videoinquiry_calendar_resultmark);
	}

	/**
	 * A null calendar means today. The input is cloned so the caller's object is never changed.
	 */
	private void getDataAtCurrentMonth(Calendar calendar) {
		Calendar cal = null;
		if (calendar == null) {
			cal = Calendar.getInstance();

		} else {
			cal = (Calendar) calendar.clone();
		}
		currentCalendar = (Calendar) Calendar.getInstance().clone();
		showCalendar = (Calendar) cal.clone();
		Calendar cal2 = (Calendar) cal.clone();
		cal2.setFirstDayOfWeek(Calendar.SUNDAY);
		// With Sunday as the first day and a partial first week counting as a week, a 31-day month
		// starting on Saturday spans 6 rows: the 1st, 2–8, 9–15, 16–22, 23–29 and 30–31.
		cal2.setMinimalDaysInFirstWeek(1);
		weeksOfMonth = cal2.getActualMaximum(Calendar.WEEK_OF_MONTH);
		// Moving to day 1 makes week the weekday offset of the 1st, so list.get(week) is the 1st.
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
		week = cal.get(Calendar.DAY_OF_WEEK) - 1;
		for (int i = 0; i < itemCountsNotWeek; i++) {
			Calendar temp = (Calendar) cal.clone();
			temp.add(Calendar.DATE, i - week);
			list.add(temp);
		}
	}

	/**
	 * Compares the full date and time of the cell with currentCalendar, which is taken once when
	 * the data is first built. getView gives today's cell its listener separately.
	 */
	private boolean isBeforToday(int position) {
		return list.get(position - 7).before(currentCalendar);
	}

	/**
	 * Shifts by i months (LASTMONTH or NEXTMONTH), snaps to day 1 and rebuilds everything. Markers
	 * are zeroed because they belong to the old month, so setMarkers must be called again.
	 */
	public void changeMonth(int i) {
		list.clear();
		Arrays.fill(markers, 0);
		showCalendar.add(Calendar.MONTH, i);
		showCalendar.set(showCalendar.get(Calendar.YEAR),
				showCalendar.get(Calendar.MONTH), 1);
		Calendar cal2 = (Calendar) showCalendar.clone();
		cal2.setFirstDayOfWeek(Calendar.SUNDAY);
		cal2.setMinimalDaysInFirstWeek(1);
		weeksOfMonth = cal2.getActualMaximum(Calendar.WEEK_OF_MONTH);
		week = showCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		for (int i2 = 0; i2 < itemCountsNotWeek; i2++) {
			Calendar temp = (Calendar) showCalendar.clone();
			temp.add(Calendar.DATE, i2 - week);
			list.add(temp);
		}
		notifyDataSetChanged();
	}

	/**
	 * m is zero-based as in Calendar. The offset comes from day d itself, so the list starts at
	 * the week of the 1st only when d is 1.
	 */
	public void changeMonth(int y, int m, int d) {
		list.clear();
		Arrays.fill(markers, 0);
		showCalendar.set(y, m, d);
		week = showCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		for (int i = 0; i < itemCountsNotWeek; i++) {
			Calendar temp = (Calendar) showCalendar.clone();
			temp.add(Calendar.DATE, i - week);
			list.add(temp);
		}
		Calendar cal2 = (Calendar) showCalendar.clone();
		cal2.setFirstDayOfWeek(Calendar.SUNDAY);
		cal2.setMinimalDaysInFirstWeek(1);
		weeksOfMonth = cal2.getActualMaximum(Calendar.WEEK_OF_MONTH);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One header row plus one row per week. For example, 5 weeks give 42 cells, and the tail
		// of list beyond them is never drawn.
		return 7 * (weeksOfMonth + 1);
	}

	public Calendar getCurrentCalendar() {
		return currentCalendar;
	}

	@Override
	public Object getItem(int position) {
		// Header positions carry no date.
		return position < 7 ? null : list.get(position - 7);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Calendar getShowCalendar() {
		return showCalendar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.calendar_item, null);
			holder.dateName = ((TextView) convertView
					.findViewById(R.id.txt_dateName));
			holder.weekName = ((TextView) convertView
					.findViewById(R.id.txt_weekName));
			holder.imgPic = ((ImageView) convertView
					.findViewById(R.id.img_pic));
			holder.backGround = ((Button) convertView
					.findViewById(R.id.btn_backgroud));
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// Header cells are 25 dp high and day cells 55 dp.
		int height0 = DisplayUtil.dip2px(context, 25);
		int height1 = DisplayUtil.dip2px(context, 55);
		if (position < 7) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height0));
			holder.dateName.setVisibility(View.GONE);
			holder.imgPic.setBackgroundResource(0);
			holder.weekName.setVisibility(View.VISIBLE);
			holder.weekName.setText(weekNames[position]);
			holder.backGround.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.color.white);
		} else {
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, height1));
			holder.dateName.setVisibility(View.VISIBLE);
			holder.weekName.setVisibility(View.GONE);
			holder.backGround.setVisibility(View.VISIBLE);
			// The position stored in the tag is what onClick reports to the listener.
			holder.backGround.setTag(position);
			int dayOfMonth = list.get(position - 7).get(Calendar.DATE);
			// Only cells before currentCalendar can be tapped. Each branch resets the listener
			// because views are recycled.
			if (isBeforToday(position)) {
				holder.backGround.setOnClickListener(this);
			} else {
				holder.backGround.setOnClickListener(null);
			}
			// Days from the neighbouring months show no number and no mark.
			if (list.get(position - 7).get(Calendar.MONTH) != showCalendar
					.get(Calendar.MONTH)) {
				holder.dateName.setTextColor(context.getResources().getColor(
						R.color.lc_calendar_lightgray));
				holder.dateName.setVisibility(View.GONE);
				holder.imgPic.setImageBitmap(null);
				if (position < 14) {
					convertView
							.setBackgroundResource(R.drawable.calendar_bg_top);
				} else {
					convertView.setBackgroundResource(R.color.white);
				}
			} else {
				holder.dateName.setVisibility(View.VISIBLE);
				if (markers[position - 7] == EXIST) {
					holder.imgPic.setImageBitmap(mHasRecordBgBitmap);
					holder.dateName.setTextColor(Color.WHITE);
				} else {
					holder.dateName.setTextColor(context.getResources()
							.getColor(R.color.lc_calendar_darkgray));
					holder.imgPic.setImageBitmap(null);
				}
				// In the first day row, or when the day directly above (list index position - 14)
				// is in the shown month, the cell uses the top-border drawable. Under an
				// out-of-month day it stays white.
				if (position < 14) {
					convertView
							.setBackgroundResource(R.drawable.calendar_bg_top);
				} else if (list.get(position - 14).get(Calendar.MONTH) != showCalendar
						.get(Calendar.MONTH)) {
					convertView.setBackgroundResource(R.color.white);
				} else {
					convertView
							.setBackgroundResource(R.drawable.calendar_bg_top);
				}

				// Today is matched on day, month and year. The record mark takes priority over the
				// today background, and today is always tappable.
				if (dayOfMonth == currentCalendar.get(Calendar.DATE)
						&& list.get(position - 7).get(Calendar.MONTH) == currentCalendar
								.get(Calendar.MONTH)
						&& list.get(position - 7).get(Calendar.YEAR) == currentCalendar
								.get(Calendar.YEAR)) {
					if (markers[position - 7] == EXIST) {
						holder.imgPic.setImageBitmap(mHasRecordBgBitmap);
						holder.dateName.setBackgroundResource(0);
						holder.dateName.setBackground(null);
					} else {
						holder.imgPic.setImageBitmap(null);
						holder.dateName
								.setBackgroundResource(R.drawable.videoinquiry_calendar_today);
					}

					holder.backGround.setOnClickListener(this);
				} else {
					holder.dateName.setBackgroundResource(0);
				}

			}
			holder.dateName.setText("" + dayOfMonth);
		}
		return convertView;
	}

	/**
	 * Only the month field is compared, so the same month in another year also matches.
	 */
	public boolean isClickDayOfMonth(Calendar mCalendar) {
		return mCalendar.get(Calendar.MONTH) == showCalendar
				.get(Calendar.MONTH);
	}

	/**
	 * True when any day cell carries the record mark.
	 */
	public boolean isHaveFlag() {
		if (markers != null) {
			for (int i = 0; i < markers.length; i++) {
				if (markers[i] == EXIST) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			int position = Integer.valueOf(v.getTag().toString());
			if (position >= 7) {
				listener.clickDateItem(position);
			}
		}
	}

	/**
	 * month holds one digit per day starting at day 1, '1' meaning records. Cell i takes character
	 * i - week, so with week 3 the 1st lands in markers[3], and cells outside the month get 0. An
	 * empty or null string leaves the markers unchanged.
	 */
	public void setMarkers(String month) {
		if (TextUtils.isEmpty(month)) {
			return;
		}
		char[] chrs = month.toCharArray();
		int dayOfMonth = showCalendar.getActualMaximum(Calendar.DATE);
		for (int i = 0; i < markers.length; i++) {
			markers[i] = (i >= week && i < dayOfMonth + week ? chrs[i - week]
					- '0' : 0);
		}
		notifyDataSetChanged();
	}

	/**
	 * Uses the same mapping as the String version, but redraws only when at least one flag
	 * actually changed.
	 */
	public void setMarkers(boolean[] month) {
		if (month == null) {
			return;
		}
		int dayOfMonth = showCalendar.getActualMaximum(Calendar.DATE);
		int count = 0;
		for (int i = 0; i < markers.length; i++) {
			int temp = (i >= week && i < dayOfMonth + week ? month[i - week] ? 1
					: 0
					: 0);
			if (markers[i] != temp) {
				count++;
				markers[i] = temp;
			}
		}
		if (count > 0) {
			notifyDataSetChanged();
		}
	}

	public void setOnClickDateListener(OnClickDateListener listener) {
		this.listener = listener;
	}

	private class ViewHolder {
		private TextView dateName;

		private TextView weekName;

		private ImageView imgPic;

		private Button backGround;
	}

	/**
	 * Receives the grid position (7 or more); getItem turns it into the tapped day.
	 */
	public abstract interface OnClickDateListener {
		public abstract void clickDateItem(int position);
	}
}
