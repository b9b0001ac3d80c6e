/*
 * A swipeable list adapter that shows each remind plan as an HH:mm time span and a readable
 * summary of its repeat days. convert builds the span, prefixes the end with the next-day label
 * when the span crosses midnight, and gets the day text from the static repeatWeekStr.
 * repeatWeekStr turns a Monday-first boolean array into labels, collapsing full weeks, weekdays
 * and weekends into single words.
 */
package com.mm.android.lc.alarm;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.RemindPlanInfo;
import com.mm.android.lc.R;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

public class RemindAdapter extends CommonSwipeAdapter<RemindPlanInfo> {

	public RemindAdapter(int rowLayoutResId, List<RemindPlanInfo> data,
			Context context, OnMenuItemCllickLinstener OnMeneBottonListener) {
		super(rowLayoutResId, data, context, OnMeneBottonListener);
	}

	@Override
	public void convert(ViewHolder helper, RemindPlanInfo item, int position,
			ViewGroup parent) {
		RemindPlanInfo remindPlanInfo = getItem(position);
		TextView tv_remind_time = (TextView) helper
				.findViewById(R.id.tv_remind_time);
		TextView tv_remind_period = (TextView) helper
				.findViewById(R.id.tv_remind_period);
		// "%02d" pads single digits, so hour 7 and minute 5 give "07:05".
		String begin = String.format("%02d", remindPlanInfo.getBeginHour())
				+ ":"
				+ String.format("%02d", remindPlanInfo.getBeginMinute());
		String end = String.format("%02d", remindPlanInfo.getEndHour()) + ":"
				+ String.format("%02d", remindPlanInfo.getEndMinute());
		// An end that is not after the begin counts as next day, equal times included. For
		// example, 22:30 ~ 06:00 and 08:00 ~ 08:00 both get the prefix, while 08:00 ~ 09:00 does
		// not.
		if (remindPlanInfo.getBeginHour() > remindPlanInfo.getEndHour()
				|| (remindPlanInfo.getBeginHour() == remindPlanInfo
						.getEndHour() && remindPlanInfo.getBeginMinute() >= remindPlanInfo
						.getEndMinute())) {
			end = "次日" + end;
		}
		tv_remind_time.setText(begin + " ~ " + end);
		tv_remind_period.setText(repeatWeekStr(mContext,
				remindPlanInfo.getRepeatWeek()));
	}

	/**
	 * days is indexed Monday at 0 through Sunday at 6, matching dayStr. Without a special case,
	 * the result is the selected day names, each followed by a space.
	 */
	public static String repeatWeekStr(Context context, boolean[] days) {
		int[] dayStr = { R.string.Monday_value, R.string.Tuesday_value,
				R.string.Wednesday_value, R.string.Thursday_value,
				R.string.Friday_value, R.string.Saturday_value,
				R.string.Sunday_value };
		StringBuffer repeatWeekStr = new StringBuffer("");
		int be = 0;
		for (int i = 0; i < days.length; i++) {
			if (days[i]) {
				repeatWeekStr.append(context.getResources().getString(
						dayStr[i])
						+ " ");
				be++;
			}
		}
		// No days selected gives the no-value text, and every day selected gives the everyday
		// text, instead of the list built above.
		if (be == 0) {
			repeatWeekStr = new StringBuffer(context.getResources().getString(
					R.string.no_value));
		} else if (be == days.length) {
			repeatWeekStr = new StringBuffer(context.getResources().getString(
					R.string.everyday_value));
		} else {
			// When Saturday and Sunday are both set, the list is rebuilt from the weekdays alone
			// and ends with the weekend label. For example, Monday, Saturday and Sunday give the
			// Monday text plus the weekend text.
			if (days[5] && days[6]) {
				repeatWeekStr = new StringBuffer("");
				for (int i = 0; i < 5; i++) {
					if (days[i]) {
						repeatWeekStr.append(context.getResources().getString(
								dayStr[i])
								+ " ");
					}
				}
				repeatWeekStr.append(context.getResources().getString(
						R.string.weekend_value));
			}
			// All five weekdays override whatever was built above. Since all seven days were
			// handled earlier, at most one of Saturday or Sunday can be set here, and it is
			// appended after the workday label.
			if (days[0] && days[1] && days[2] && days[3] && days[4]) {
				repeatWeekStr = new StringBuffer(context.getResources()
						.getString(R.string.workday_value));
				if (days[5]) {
					repeatWeekStr.append(" ").append(
							context.getResources().getString(dayStr[5]));
				} else if (days[6]) {
					repeatWeekStr.append(" ").append(
							context.getResources().getString(dayStr[6]));
				}
			}
		}
		return repeatWeekStr.toString();
	}

	/**
	 * Every row can swipe, and R.id.swipe is the swipe layout in the row.
	 */
	@Override
	public boolean getSwipeLayoutEnable(int position) {
		return true;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

}
