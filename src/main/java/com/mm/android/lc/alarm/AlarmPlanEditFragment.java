/*
 * Editor for one time plan. Four wheels pick the begin and end hour and minute, two rows open or
 * close the wheel panels, a dialog picks weekdays, and save checks the plan and then uploads the
 * whole plan list through the channel manager or the AP manager. The end-hour wheel counts from
 * the begin hour, so its index is an offset; getEndHour and hourIndexOf convert between that
 * offset and a clock hour. A successful save returns RESULT_OK, which makes the list screen
 * reload.
 */
package com.mm.android.lc.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.android.business.handler.BusinessCallback;
import com.android.business.manager.ApManager;
import com.android.business.manager.ChannelManager;
import com.android.business.entity.AlarmPlan;
import com.android.business.entity.ApInfo;
import com.android.business.entity.ChannelInfo2;
import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.CheckWeekDialog;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.ErrorMessages;

/**
 * 添加编辑时间计划Fragment
 *
 */
public class AlarmPlanEditFragment extends AlarmEditBaseFragment implements View.OnClickListener {

	private View rootView;

	AbstractWheel beginHourWheel;

	AbstractWheel endHourWheel;

	AbstractWheel beginMinuteWheel;

	AbstractWheel endMinuteWheel;

	TextView periodText;
	
	TextView beginTimeText;
	
	TextView endTimeText;

	private View saveButton;

	private View periodRow;

	private View beginTimeRow;

	private View beginWheelView;

	private View endTimeRow;

	private View endWheelView;

	private NumericWheelAdapter hourAdapter = null;

	private NumericWheelAdapter minuteAdapter = null;

	/**
	 * Created with the fragment and shared by all four wheels.
	 */
	OnWheelChangedListener wheelListener = new WheelChangeListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_alarm_planedit, container, false);

		bindViews();

		return rootView;
	}

	private void bindViews() {
		beginHourWheel = (AbstractWheel) rootView.findViewById(R.id.begin_hour_wheel);
		beginMinuteWheel = (AbstractWheel) rootView.findViewById(R.id.begin_minute_wheel);
		endHourWheel = (AbstractWheel) rootView.findViewById(R.id.end_hour_wheel);
		endMinuteWheel = (AbstractWheel) rootView.findViewById(R.id.end_minute_wheel);

		beginTimeRow = rootView.findViewById(R.id.begin_time_row);
		beginWheelView = rootView.findViewById(R.id.start_time_wheel_view);
		beginTimeText = (TextView) rootView.findViewById(R.id.beginTime);
		endTimeRow = rootView.findViewById(R.id.end_time_row);
		endWheelView = rootView.findViewById(R.id.end_time_wheel_view);
		endTimeText = (TextView) rootView.findViewById(R.id.endTime);

		saveButton = rootView.findViewById(R.id.save);
		periodRow = rootView.findViewById(R.id.period_row);
		periodText = (TextView) rootView.findViewById(R.id.period);
	}

	private void initTitle() {
		CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
		if(fromDevice){
			title.setTitle(R.drawable.common_title_back, 0, (isEditing ? R.string.device_remaind_plan_edit : R.string.device_remaind_plan_add));
		}else{
			title.setTitle(R.drawable.common_title_back, 0, (isEditing ? R.string.alarm_defence_plan_edit : R.string.alarm_defence_plan_add));
		}
		title.setOnTitleClickListener(new EditTitleListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitle();

		// Hours run 0-23 and minutes 0-59, shown as two digits; the two begin wheels and the end
		// minute wheel share these adapters.
		hourAdapter = new NumericWheelAdapter(App.getAppContext(), 0, 23, "%02d");
		minuteAdapter = new NumericWheelAdapter(App.getAppContext(), 0, 59, "%02d");

		// Order matters: even indexes are hour wheels and odd indexes are minute wheels. Index 2,
		// the end hour, gets its own 0-24 adapter, which updateEndHours later replaces.
		AbstractWheel wheels[] = { beginHourWheel, beginMinuteWheel, endHourWheel, endMinuteWheel };
		for (int i = 0; i < wheels.length; i++) {
			wheels[i].setCyclic(true);
			wheels[i].setInterpolator(new AnticipateOvershootInterpolator());
			wheels[i].addChangingListener(wheelListener);
			if (i != 2) {
				wheels[i].setViewAdapter(i % 2 == 0 ? hourAdapter : minuteAdapter);
			} else {
				wheels[i].setViewAdapter(new HourWheelAdapter(App.getAppContext(), 0, 24, "%02d"));
			}
		}

		beginTimeRow.setOnClickListener(this);
		endTimeRow.setOnClickListener(this);
		periodRow.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		// The row tags record whether each wheel panel is open; toggleTimeRow casts them to
		// Boolean, so they must be set before the first click.
		if (beginTimeRow.getTag() == null || endTimeRow.getTag() == null) {
			beginTimeRow.setTag(false);
			endTimeRow.setTag(false);
		}

		String beginTime = (String.format("%02d", plan.getBeginHour()) + ":") + String.format("%02d", plan.getBeginMinute());
		beginTimeText.setText(beginTime);
		String endTime = (String.format("%02d", plan.getEndHour()) + ":") + String.format("%02d", plan.getEndMinute());
		// An end at or before the begin time falls on the next day; for example, 22:00 to 06:00
		// gets the next-day prefix. An end of 00:00:00 is then always shown as next-day midnight.
		if (plan.getEndHour() < plan.getBeginHour()
				|| (plan.getEndHour() == plan.getBeginHour() && plan.getEndMinute() <= plan.getBeginMinute())) {
			endTime = "次日" + endTime;
		}
		if (plan.getEndHour() == 0 && plan.getEndMinute() == 0 && plan.getEndSecond() == 0) {
			endTime = "次日00:00";
		}
		endTimeText.setText(endTime);

		String period = PlanListAdapter.formatRepeat(getActivity(), plan.getWeekDays());

		periodText.setText(period);

		// An offline device or AP disables saving and greys the button label; a failed lookup
		// (null) leaves saving enabled.
		if(fromDevice){
			if (device != null && device.getStatus() == ChannelInfo2.Status.Offline) {
				saveButton.setEnabled(false);
				TextView txt = (TextView) saveButton.findViewById(R.id.save_time_plan_mode_txt);
				txt.setTextColor(getResources().getColor(R.color.lc_no_device_text));
			}
		}else{
			if (channel != null && channel.getStatus() == ApInfo.Status.offline) {
				saveButton.setEnabled(false);
				TextView txt = (TextView) saveButton.findViewById(R.id.save_time_plan_mode_txt);
				txt.setTextColor(getResources().getColor(R.color.lc_no_device_text));
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks cover the case where the fragment is destroyed before onCreateView ran.
		if (beginHourWheel != null) {
			beginHourWheel.removeBitmap();
		}

		if (beginMinuteWheel != null) {
			beginMinuteWheel.removeBitmap();
		}

		if (endHourWheel != null) {
			endHourWheel.removeBitmap();
		}

		if (endMinuteWheel != null) {
			endMinuteWheel.removeBitmap();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin_time_row:
			toggleTimeRow(v, 1);
			// Opening one time panel closes the other one if it is open, so at most one panel is
			// expanded at a time.
			if (endWheelView.getVisibility() == View.VISIBLE) {
				toggleTimeRow(endTimeRow, 2);
			}
			break;

		case R.id.end_time_row:
			toggleTimeRow(v, 2);
			if (beginWheelView.getVisibility() == View.VISIBLE) {
				toggleTimeRow(beginTimeRow, 1);
			}
			break;

		case R.id.period_row:
			showPeriodDialog();
			break;

		case R.id.save:
			save();
			break;
		}
	}

	@SuppressLint("ValidFragment")
	protected void showPeriodDialog() {
		CheckWeekDialog dialog = new PeriodDialog(this);
		Bundle bundle = new Bundle();
		bundle.putInt(("TITLE"), R.string.period);
		dialog.setArguments(bundle);
		dialog.setData(dayKeys, dayNames, plan.getWeekDays());
		dialog.show(getFragmentManager(), "Tag");
	}

	/**
	 * Converts the wheel index to a clock hour by adding the adapter's start value. For example, a
	 * start of 9 and an index of 17 give 26, which wraps to 2.
	 */
	final int getEndHour() {
		int endIndex = endHourWheel.getCurrentItem();
		HourWheelAdapter adapter = (HourWheelAdapter) endHourWheel.getViewAdapter();
		int endValue = endIndex + adapter.getMinValue();

		if (endValue >= 24) {
			endValue -= 24;
		}

		return endValue;
	}

	private void toggleTimeRow(View v, int type) {
		// The tag holds the state before this click; closing shows the next arrow and opening
		// shows the unfold arrow.
		boolean open = (Boolean) v.getTag();
		v.setTag(!open);
		(type == 1 ? beginWheelView : endWheelView).setVisibility(open ? View.GONE : View.VISIBLE);
		(type == 1 ? beginTimeText : endTimeText).setCompoundDrawablesWithIntrinsicBounds(
				0,
				0,
				open ? R.drawable.common_icon_nextarrow : R.drawable.home_icon_unfoldarrow,
				0);

		// Opening a panel moves its wheels to the plan's values. The end-hour adapter is rebuilt
		// first so that the index from hourIndexOf matches its range.
		if (!open) {
			if (type == 1) {
				beginHourWheel.setCurrentItem(plan.getBeginHour());
				beginMinuteWheel.setCurrentItem(plan.getBeginMinute());
			} else {
				updateEndHours(plan);
				endMinuteWheel.setCurrentItem(plan.getEndMinute());
				endHourWheel.setCurrentItem(hourIndexOf(plan));
			}
		}
	}

	/**
	 * The reverse of getEndHour. For example, an adapter start of 10 and an end hour of 3 give -7,
	 * which plus 24 is index 17.
	 */
	final int hourIndexOf(AlarmPlan plan) {
		int adapterMin = ((HourWheelAdapter) endHourWheel.getViewAdapter()).getMinValue();
		int hour = plan.getEndHour() - adapterMin;
		if (hour < 0) {
			hour += 24;
		}
		if (hour > 24) {
			hour -= 24;
		}
		return hour;
	}

	public void save() {
		// At least one weekday must be selected. The loop reaches i == 6 only when days 0-5 are
		// all false, and it returns there if day 6 is false too.
		boolean[] day = plan.getWeekDays();
		int i = 0;
		for (; i < 7; ++i) {
			if (day[i]) {
				break;
			} else if (i == 6) {
				toast(R.string.alarmpaln_repeat_error);
				return;
			}
		}

		// Times are compared in minutes since midnight, and an end of 00:00 is taken as 1440.
		int beginTime = plan.getBeginHour() * 60 + plan.getBeginMinute();
		int endTime = plan.getEndHour() * 60 + plan.getEndMinute();
		if (plan.getEndHour() == 0 && plan.getEndMinute() == 0) {
			endTime = 1440;
		}

		// A same-day plan must end more than 10 minutes after it begins; for example, 08:00 to
		// 08:10 gives 490 >= 490 and is rejected. Overnight plans skip this check.
		if (!isOvernight(plan) && beginTime + 10 >= endTime) {
			toast(R.string.alarmpaln_time_error);
			return;
		}

		submit();
	}

	/**
	 * Uploads the whole list rather than one plan, because the edited or new plan is an element of
	 * that list.
	 */
	public void submit() {
		showProgressDialog(R.layout.common_progressdialog_layout);

		if(fromDevice){
			ChannelManager.getInstance().saveAlarmPlans(uuid, plans, new SaveCallback());
		}else{
			ApManager.getInstance().saveAlarmPlans(uuid, plans, new SaveCallback());
		}
	}

	final void updateEndHours(AlarmPlan plan) {
		// The end wheel covers 24 hours starting at the begin hour, moved one hour later for an
		// overnight plan. For example, a begin hour of 22 gives 22-46, or 23-47 when overnight.
		int startIndex = plan.getBeginHour();
		int endIndex = plan.getBeginHour() + 24;
		if (isOvernight(plan)) {
			startIndex += 1;
			endIndex += 1;
		}

		endHourWheel.setViewAdapter(new HourWheelAdapter(App.getAppContext(), startIndex, endIndex, "%02d"));
	}

	/**
	 * True when the end is at or before the begin time, so equal times also count as crossing
	 * midnight.
	 */
	final boolean isOvernight(AlarmPlan plan) {
		return plan.getEndHour() < plan.getBeginHour()
				|| (plan.getEndHour() == plan.getBeginHour() && plan.getEndMinute() <= plan.getBeginMinute());
	}

	class SaveCallback extends BusinessCallback {
		@Override
		public void handleBusiness(Message msg) {
			// Results that arrive after the fragment is detached are ignored.
			if (!isAdded()) {
				return;
			}

			dissmissProgressDialog();
			if (msg.arg1 == 0) {
				toast(R.string.set_success);
				// RESULT_OK makes the list screen reload its plans through request code 1.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			} else {
                toast(ErrorMessages.getMessage(msg.arg1, getActivity()));
			}
		}
	}
}
