package com.mm.android.lc.alarm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.entity.AlarmPlan;
import com.mm.android.commonlib.base.adapter.CommonSwipeAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.ActionMenu;
import com.mm.android.lc.common.ViewHolder;

import java.util.List;

/**
 * One swipeable row per time plan: the time span and the repeat days, with a menu to delete the
 * plan. While not enabled (offline channel, reminders off) rows neither swipe open nor react.
 */
class PlanListAdapter extends CommonSwipeAdapter<AlarmPlan> {
	private boolean enabled = true;

	public PlanListAdapter(int layoutId, List<AlarmPlan> plans, Context context, final ActionMenu.OnDeleteListener listener) {
		super(layoutId, plans, context, new OnMenuItemCllickLinstener() {
			@Override
			public void onMenuItemClick(int menuId, int position, int menuIndex) {
				listener.onDelete(menuId, menuIndex, position);
			}
		});
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		return enabled;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public boolean getSwipeLayoutEnable(int position) {
		return enabled;
	}

	@Override
	public void convert(ViewHolder holder, AlarmPlan plan, int position, ViewGroup parent) {
		TextView timeText = (TextView) holder.findViewById(R.id.tv_remind_time);
		TextView periodText = (TextView) holder.findViewById(R.id.tv_remind_period);
		String begin = String.format("%02d", plan.getBeginHour()) + ":" + String.format("%02d", plan.getBeginMinute());
		String end = String.format("%02d", plan.getEndHour()) + ":" + String.format("%02d", plan.getEndMinute());
		// An end at or before the begin runs into the next day.
		if (plan.getEndHour() < plan.getBeginHour()
				|| (plan.getEndHour() == plan.getBeginHour() && plan.getEndMinute() <= plan.getBeginMinute())) {
			end = "次日" + end;
		}
		timeText.setText(begin + " ~ " + end);
		periodText.setText(formatRepeat(mContext, plan.getWeekDays()));
		holder.getRootView().setEnabled(enabled);
	}

	/**
	 * Repeat label of the week-day flags, Monday first.
	 */
	public static String formatRepeat(Context context, boolean[] days) {
		return RemindAdapter.repeatWeekStr(context, days);
	}
}
