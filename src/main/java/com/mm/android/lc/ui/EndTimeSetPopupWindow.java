/*
 * Popup with year, month, day and hour wheels for choosing an end time up to one year ahead.
 * initWheels records a starting time into the four string fields, and resetWheels builds the
 * wheels with listeners that write each change back into those fields. getEndTime parses the
 * fields and checks the range. The cancel button dismisses; the confirm action is whatever the
 * caller sets. Dismissing resets the window alpha to 1 through setOutsideBackground, so the
 * context must be an Activity.
 */
package com.mm.android.lc.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.lc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择框
 */
public class EndTimeSetPopupWindow extends PopupWindow implements View.OnClickListener {

	private final String TAG = "lorreno";

	private View mContentView;

	private AbstractWheel yearWheel;
	private AbstractWheel monthWheel;
	private AbstractWheel dayWheel;
	private AbstractWheel hourWheel;
	private TextView confirmButton;
	private Context mContext;
	/**
	 * First year shown on the year wheel; year wheel index 0 maps to this year.
	 */
	private int mThisYear;
	/**
	 * Zero-padded parts of the selection: four-digit year, then two digits each for month, day and
	 * hour. getEndTime concatenates them.
	 */
	private String currentYear;
	private String currentMonth;
	private String currentDay;
	private String currentHour;
	/**
	 * Stays -1 until a recordCurrentTime call. resetDayWheelAdapter falls back to it if the year
	 * and month cannot be parsed.
	 */
	private long currentTime = -1;

	public EndTimeSetPopupWindow(Context context) {
		super(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContext = context;
		initView();
	}

	private void initView() {
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_date_edit_layout, null);
		yearWheel = (AbstractWheel) mContentView.findViewById(R.id.year_wheel);
		monthWheel = (AbstractWheel) mContentView.findViewById(R.id.month_wheel);
		dayWheel = (AbstractWheel) mContentView.findViewById(R.id.day_wheel);
		hourWheel = (AbstractWheel) mContentView.findViewById(R.id.hour_wheel);
		confirmButton = (TextView) mContentView.findViewById(R.id.confirm_btn);
		TextView button = (TextView) mContentView.findViewById(R.id.cancal_btn);
		button.setOnClickListener(this);
		setContentView(mContentView);
		setFocusable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_launcher));
		setAnimationStyle(R.style.popupAnimation);
		this.update();
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 恢复背景透明度.
				setOutsideBackground(1f);
			}
		});

	}

	/**
	 * Defaults the selection to one hour from now. The "yyyyMMddHH" text is cut at offsets 4, 6
	 * and 8 into year, month, day and hour.
	 */
	private void recordCurrentTime() {
		currentTime = System.currentTimeMillis();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
		String currentDate = dateFormat.format(new Date(currentTime + 3600000));
		currentYear = currentDate.substring(0, 4);
		currentMonth = currentDate.substring(4, 6);
		currentDay = currentDate.substring(6, 8);
		currentHour = currentDate.substring(8, 10);
		mThisYear = Integer.valueOf(currentYear);

	}

	/**
	 * Clamps the requested time before splitting it. Anything before now becomes now plus one
	 * hour. Anything after now plus 365 days becomes that limit minus one hour.
	 */
	private void recordCurrentTime(long millisecond) {
		currentTime = System.currentTimeMillis();
		long maxTime = currentTime + 365L * 24 * 3600000;
		long plusTime = 3600000;

		if (millisecond < currentTime) {
			millisecond = currentTime + plusTime;
		} else if (millisecond > maxTime) {
			millisecond = maxTime - plusTime;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
		String currentDate = dateFormat.format(new Date(millisecond));
		currentYear = currentDate.substring(0, 4);
		currentMonth = currentDate.substring(4, 6);
		currentDay = currentDate.substring(6, 8);
		currentHour = currentDate.substring(8, 10);
		// The year base comes from now plus one hour, not from the chosen time, so the chosen year
		// stays within index 0 or 1 of the two-year wheel.
		mThisYear = Integer.valueOf(dateFormat.format(new Date(currentTime + 3600000)).substring(0, 4));

	}

	/**
	 * Rebuilds the day wheel to run from 1 to the last day of the selected month. If the stored
	 * day is beyond that, it is clamped. For example, day 31 in a 30-day month selects index 29,
	 * which is day 30.
	 */
	private void resetDayWheelAdapter() {
		int currentDayInt = Integer.valueOf(currentDay);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
		Calendar calendar = Calendar.getInstance();
		Date tmpDate = null;
		try {
			tmpDate = dateFormat.parse(currentYear + currentMonth);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG, "dateFormat.parse daile  -> " + currentYear + currentMonth);
		}
		if (tmpDate != null) {
			calendar.setTime(tmpDate);
		} else {
			calendar.setTime(new Date(currentTime));
		}
		final int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayWheel.setViewAdapter(new NumericWheelAdapter(mContext, 1, lastDayOfMonth, "%02d"));
		dayWheel.setCyclic(true);
		// Add listener
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		dayWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Wheel index is day minus one, so index 0 is "01".
				currentDay = String.format("%02d", newValue + 1);
			}
		});
		if (currentDayInt > lastDayOfMonth) {
			dayWheel.setCurrentItem(lastDayOfMonth - 1);
		} else {
			dayWheel.setCurrentItem(currentDayInt - 1);
		}
	}

	private void resetWheels() {
		hourWheel.setViewAdapter(new NumericWheelAdapter(mContext, 0, 23, "%02d"));
		hourWheel.setCyclic(true);
		hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
		hourWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// The hour wheel starts at 0, so its index is the hour itself.
				currentHour = String.format("%02d", newValue);
			}
		});
		hourWheel.setCurrentItem(Integer.valueOf(currentHour));

		// Only two years are offered, and the wheel is not cyclic, so it cannot wrap from the
		// later year back to the first.
		yearWheel.setViewAdapter(new NumericWheelAdapter(mContext, mThisYear, mThisYear + 1, "%04d"));
		yearWheel.setCyclic(false);
		// Add listener
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		yearWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Changing the year can change February's length, so the day wheel is rebuilt.
				currentYear = String.format("%04d", mThisYear + newValue);
				resetDayWheelAdapter();
			}
		});
		// Set current value
		yearWheel.setCurrentItem(Integer.valueOf(currentYear) - mThisYear);

		int currentMonthInt = Integer.valueOf(currentMonth);
		monthWheel.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12, "%02d"));
		monthWheel.setCyclic(true);
		// Add listener
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

				currentMonth = String.format("%02d", newValue + 1);
				// Each month has its own length, so the day wheel is rebuilt here as well.
				resetDayWheelAdapter();
			}
		});
		// Set current value
		monthWheel.setCurrentItem(currentMonthInt - 1);

		// The day wheel is built last, once year and month hold the recorded values, because its
		// range depends on both.
		resetDayWheelAdapter();

	}

	/**
	 * 获取选中的时间
	 */
	public long getEndTime() {
		Date tmpDate = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHH");
		try {
			// The fields join into the same "yyyyMMddHH" layout that recordCurrentTime split them
			// from.
			tmpDate = dateFormat.parse(currentYear + currentMonth + currentDay + currentHour);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.e(TAG, "getEndTime parse daile  -> " + currentYear + currentMonth + currentDay + currentHour);
		}

		// Returns -3 if parsing fails, -1 for a time already past, and -2 for a time beyond 365
		// days from now. These negative codes cannot collide with a valid result, which is always
		// at least the current time.
		if (tmpDate == null) {
			return -3;
		} else {
			long millisecond = tmpDate.getTime();
			long now = System.currentTimeMillis();
			long limitTimeEnd = now + 365L * 24 * 3600000;
			if (millisecond < now) {
				return -1;
			} else if (millisecond > limitTimeEnd) {
				return -2;
			} else {
				return millisecond;
			}
		}
	}

	public void initWheels() {
		this.recordCurrentTime();
		this.resetWheels();
		this.update();
	}

	/**
	 * A value of zero or less is treated as no preset, and the selection defaults to one hour
	 * ahead.
	 */
	public void initWheels(long millisecond) {
		if (millisecond > 0) {
			recordCurrentTime(millisecond);
		} else {
			recordCurrentTime();
		}
		this.resetWheels();
		this.update();
	}

	@Override
	public void onClick(View v) {
		// Registered only on the cancel button, so any click here just closes the popup.
		this.dismiss();
	}

	/**
	 * The confirm button gets no handler of its own; until the caller sets one here, tapping it
	 * does nothing.
	 */
	public void setConfirmButtonClickListener(View.OnClickListener onClickListener) {
		confirmButton.setOnClickListener(onClickListener);
	}

	/**
	 * 设置窗口背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void setOutsideBackground(float bgAlpha) {
		// Casts the context to Activity, so any other context throws. Window alpha 1 is fully
		// opaque; lower values make the whole activity window translucent.
		WindowManager.LayoutParams ll = ((Activity) mContext).getWindow().getAttributes();
		ll.alpha = bgAlpha;
		((Activity) mContext).getWindow().setAttributes(ll);
	}

	@Override
	public void showAtLocation(View view, int gravity, int x, int y) {
		super.showAtLocation(view, gravity, x, y);
	}

}
