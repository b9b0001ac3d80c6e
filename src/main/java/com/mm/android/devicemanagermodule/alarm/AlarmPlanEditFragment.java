/*
 * Edits one reminder plan's start time, end time and weekly repeat days, then uploads the full
 * plan list. It reads plan, plans, uuid, the flags and the week labels from its base class. Views
 * are bound in onCreateView and wired in onActivityCreated. Four cyclic wheels write straight into
 * the shared plan as they turn, and one listener keeps both time labels in step; the end hour is
 * kept in interval and the end minute in repeatCount. Saving checks the repeat days and the span
 * length, and SavePlanHandler closes the screen on success.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.android.business.model.Device;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.ReminderSetting;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.commonlib.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.commonlib.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.commonlib.dialog.CheckDialog;
import com.mm.android.commonlib.dialog.CheckWeekDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AlarmPlanEditFragment extends AlarmEditBaseFragment implements View.OnClickListener {
    private View rootView;
    private AbstractWheel beginHourWheel;
    private AbstractWheel beginMinuteWheel;
    private AbstractWheel endHourWheel;
    private AbstractWheel endMinuteWheel;
    private View beginTimeRow;
    private View startTimeWheelView;
    private TextView beginTimeText;
    private View endTimeRow;
    private View endTimeWheelView;
    private TextView endTimeText;
    private View saveButton;
    private View periodRow;
    private TextView periodText;
    private NumericWheelAdapter hourAdapter = null;
    private NumericWheelAdapter minuteAdapter = null;

    /**
     * Copies the moved wheel's value into plan, then redraws the labels from plan rather than from
     * the wheels.
     */
    OnWheelChangedListener wheelChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            if (wheel == beginHourWheel) {
                plan.setHour(beginHourWheel.getCurrentItem());
                beginTimeText.setText(String.format("%02d", plan.getHour()) + getString(R.string.string_piece_colon)
                        + String.format("%02d", plan.getMinute()));
            }
            if (wheel == beginMinuteWheel) {
                plan.setMinute(beginMinuteWheel.getCurrentItem());
                beginTimeText.setText(String.format("%02d", plan.getHour()) + getString(R.string.string_piece_colon)
                        + String.format("%02d", plan.getMinute()));
            }
            // The end-hour wheel's items are offset by its adapter's start hour, so the wheel
            // index is turned back into a clock hour before it is stored.
            if (wheel == endHourWheel) {
                plan.setInterval(getEndHour());
            }
            // Changing the end minute can flip whether the end falls on the next day, which moves
            // the adapter's first hour. The adapter is rebuilt and the wheel placed back on the
            // same stored hour. Example: start 08:30 with end 08:40 lists hours from 8. Moving the
            // end minute to 20 makes it next day, so the list starts at 9 and hour 8 sits at index
            // 23.
            if (wheel == endMinuteWheel) {
                plan.setRepeatCount(endMinuteWheel.getCurrentItem());
                updateEndHourAdapter(plan);
                endHourWheel.setCurrentItem(hourIndexOf(plan));

            }

            String endtime = "";
            // An end of 00:00 is always labelled as next-day midnight, without the next-day test
            // below.
            if (plan.getInterval() == 0 && plan.getRepeatCount() == 0) {
                endtime = getString(R.string.ap_linkage_next_day) + getString(R.string.format_zero_time);
            } else {
                // Any edit to the end time also stores 0 in volume. onActivityCreated shows the
                // next-day midnight label for 00:00 only while volume is 0.
                if (wheel == endHourWheel || wheel == endMinuteWheel) {
                    plan.setRepeatCount(endMinuteWheel.getCurrentItem());
                    plan.setVolume(0);
                }
                endtime = String.format("%02d", plan.getInterval()) + getString(R.string.string_piece_colon)
                        + String.format("%02d", plan.getRepeatCount());
                if (isEndNextDay(plan)) {
                    endtime = getString(R.string.ap_linkage_next_day) + endtime;
                }
            }

            endTimeText.setText(endtime);

        }
    };

    /**
     * Maps the stored end hour to a wheel position by subtracting the adapter's start hour and
     * wrapping. Example: adapter start 22, stored end 3: 3 - 22 = -19, plus 24 gives 5, which
     * getEndHour turns back into 3.
     */
    private int hourIndexOf(ReminderSetting rs) {
        int start = ((HourWheelAdapter) endHourWheel.getViewAdapter()).getStartHour();
        int index = rs.getInterval() - start;
        if (index < 0) {
            index = index + 24;
        }
        if (index > 24) {
            index = index - 24;
        }
        return index;
    }

    /**
     * Expands or collapses a time row. The row's tag holds whether its wheels are shown and must
     * be a Boolean; a null tag fails on unboxing, so onActivityCreated sets both tags. Type 1
     * picks the start wheels and label, and any other value picks the end ones. On expanding, the
     * wheels are moved to plan's current values so they open on the saved time.
     */
    private void toggleTimeRow(View row, int type) {
        boolean visible = (boolean) row.getTag();
        row.setTag(visible ? false : true);
        View wheel = type == 1 ? startTimeWheelView : endTimeWheelView;
        wheel.setVisibility(visible ? View.GONE : View.VISIBLE);
        TextView text = type == 1 ? beginTimeText : endTimeText;
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? R.drawable.common_icon_nextarrow
                : R.drawable.home_icon_unfoldarrow, 0);

        if (!visible) {
            if (type == 1) {
                beginHourWheel.setCurrentItem(plan.getHour());
                beginMinuteWheel.setCurrentItem(plan.getMinute());
            } else {
                // The adapter is rebuilt before the index is computed, because hourIndexOf reads
                // its start hour.
                updateEndHourAdapter(plan);
                endMinuteWheel.setCurrentItem(plan.getRepeatCount());
                endHourWheel.setCurrentItem(hourIndexOf(plan));
            }
        }
    }

    /**
     * End hours start at the plan's start hour, or one hour later when the end is on the next day.
     * Example: start 08:30 with end 08:15 is next day, so the adapter is built with 9 and 33, and
     * getEndHour wraps the wheel's hour back into 0-23.
     */
    private void updateEndHourAdapter(ReminderSetting rs) {
        int start = rs.getHour();
        int end = rs.getHour() + 24;
        if (isEndNextDay(rs)) {
            start++;
            end++;
        }

        HourWheelAdapter amAdapter = new HourWheelAdapter(getActivity(), start, end, "%02d");
        endHourWheel.setViewAdapter(amAdapter);
    }

    /**
     * The end counts as the next day when its hour is earlier than the start hour, or the hours
     * match and the end minute is not later. Example: 22:00 to 06:00 is next day, and so is 08:30
     * to 08:30, so equal times mean a full day.
     */
    private boolean isEndNextDay(ReminderSetting rs) {
        return rs.getInterval() < rs.getHour()
                || (rs.getInterval() == rs.getHour() && rs.getRepeatCount() <= rs.getMinute());
    }

    /**
     * Runs right after inflation in onCreateView; onActivityCreated and every handler use these
     * fields.
     */
    private void bindViews() {
        beginHourWheel = (AbstractWheel) rootView.findViewById(R.id.begin_hour_wheel);
        beginMinuteWheel = (AbstractWheel) rootView.findViewById(R.id.begin_minute_wheel);
        endHourWheel = (AbstractWheel) rootView.findViewById(R.id.end_hour_wheel);
        endMinuteWheel = (AbstractWheel) rootView.findViewById(R.id.end_minute_wheel);

        beginTimeRow = rootView.findViewById(R.id.begin_time_row);
        startTimeWheelView = rootView.findViewById(R.id.start_time_wheel_view);
        beginTimeText = (TextView) rootView.findViewById(R.id.beginTime);

        endTimeRow = rootView.findViewById(R.id.end_time_row);
        endTimeWheelView = rootView.findViewById(R.id.end_time_wheel_view);
        endTimeText = (TextView) rootView.findViewById(R.id.endTime);

        saveButton = rootView.findViewById(R.id.save);

        periodRow = rootView.findViewById(R.id.period_row);
        periodText = (TextView) rootView.findViewById(R.id.period);

    }

    /**
     * The title text depends on fromDevice and on whether an existing plan is edited. Only button
     * 0 is handled, and it closes the screen without saving.
     */
    private void initTitle() {
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
        if (fromDevice) {
            title.initView(R.drawable.common_title_back, 0, existingPlan ? R.string.device_remind_plan_edit
                    : R.string.device_remind_plan_add);
        } else {
            title.initView(R.drawable.common_title_back, 0, existingPlan ? R.string.alarm_set_defence_plan_edit
                    : R.string.alarm_set_defence_plan_add);
        }
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int v) {
                switch (v) {
                    case 0:
                        getActivity().finish();
                        break;
                }
            }
        });
    }

    /**
     * Inverse of hourIndexOf. It wraps past 24. Example: start hour 22, index 5 gives 27,
     * which becomes 3.
     */
    private int getEndHour() {
        int index = endHourWheel.getCurrentItem();
        HourWheelAdapter adp = (HourWheelAdapter) endHourWheel.getViewAdapter();
        int hour = adp.getStartHour() + index;
        if (hour >= 24) {
            hour = hour % 24;
        }
        return hour;
    }

    /**
     * Rejects a same-day plan whose end is less than 11 minutes after its start, comparing minutes
     * since midnight; next-day plans always pass. Example: 08:00 to 08:10 gives 480 + 10 >= 490,
     * which is too close, while 08:11 passes.
     */
    private boolean isEndTooClose() {
        if (isEndNextDay(plan)) {
            return false;
        }
        int startSum = plan.getHour() * 60 + plan.getMinute();
        int endSum = plan.getInterval() * 60 + plan.getRepeatCount();
        if (plan.getInterval() == 0 && plan.getRepeatCount() == 0)
            endSum = 24 * 60;
        return startSum + 10 >= endSum;
    }

    /**
     * Opens the weekday picker preloaded with weekKeys, weekValues and plan's current days. When
     * it closes, the chosen days come back as a boolean array in the clicked view's tag and
     * replace plan's days and the label.
     */
    @SuppressLint("ValidFragment")
    protected void showPeriodDialog() {
        CheckWeekDialog dialog = new CheckWeekDialog();
        dialog.setChecksDayListener(new CheckDialog.ChecksDayListener() {

            @Override
            public void onDismissClick(View v) {
                boolean[] checks = (boolean[]) v.getTag();
                plan.setRepeatDays(checks);
                periodText.setText(RemindPlanAdapter.formatWeekdays(getActivity(), plan.getRepeatDays()));
            }
        });
        Bundle bundle = new Bundle();
        bundle.putInt("TITLE", R.string.ap_manager_period);
        dialog.setArguments(bundle);
        dialog.setParameter(weekKeys, weekValues, plan.getRepeatDays());
        dialog.show(getFragmentManager(), "Tag");
    }

    /**
     * The statistics event is logged first, so attempts that fail validation are counted too.
     */
    public void validateAndSave() {
        ProviderFactory
                .getStatisticsProvider()
                .onEvent(getActivity(), "E17_device_deviceDetail_setAlarmTime",
                        "E17_device_deviceDetail_setAlarmTime");
        boolean[] dates = plan.getRepeatDays();
        // Stops at the first checked day. Only reaching index 6 with nothing checked means none of
        // the seven days is set. The array must have at least seven entries.
        for (int i = 0; i < 7; i++) {
            if (dates[i])
                break;
            if (i == 6) {
                toast(R.string.alarm_plan_repeat_error);
                return;
            }
        }
        if (isEndTooClose()) {
            toast(R.string.alarm_plan_time_error);
        } else {
            submitPlan();
        }
    }

    /**
     * Uploads the whole plans list, not just this plan. It uses the channel provider when opened
     * from a device and the AP provider otherwise. Both report to SavePlanHandler, which closes
     * the progress dialog.
     */
    public void submitPlan() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        if (fromDevice) {
            ProviderManager.getChannelProvider().bindChannelAps(uuid, plans, new SavePlanHandler());
        } else {
            ProviderManager.getApProvider().configureApNetworks(uuid, plans, new SavePlanHandler());
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();

        // The start-hour wheel uses hourAdapter, and both minute wheels share minuteAdapter.
        hourAdapter = new NumericWheelAdapter(getActivity(), 0, 23, "%02d");
        minuteAdapter = new NumericWheelAdapter(getActivity(), 0, 59, "%02d");

        AbstractWheel[] wheels = new AbstractWheel[] { beginHourWheel, beginMinuteWheel, endHourWheel, endMinuteWheel };

        for (int i = 0; i < 4; i++) {
            wheels[i].setCyclic(true);
            wheels[i].setInterpolator(new AnticipateOvershootInterpolator());
            wheels[i].addChangingListener(wheelChangeListener);
            // Index 2 is the end-hour wheel. It gets its own HourWheelAdapter, which
            // updateEndHourAdapter replaces with one based on the plan's start hour when the end
            // row is opened.
            if (i != 2) {
                wheels[i].setViewAdapter(i % 2 == 0 ? hourAdapter : minuteAdapter);
            } else {
                wheels[i].setViewAdapter(new HourWheelAdapter(getActivity(), 0, 24, "%02d"));
            }
        }

        beginTimeRow.setOnClickListener(this);
        endTimeRow.setOnClickListener(this);
        periodRow.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Both tags start as false, meaning collapsed, so toggleTimeRow can unbox them; tags
        // already set are kept.
        if (beginTimeRow.getTag() == null || endTimeRow.getTag() == null) {
            beginTimeRow.setTag(false);
            endTimeRow.setTag(false);
        }

        beginTimeText.setText(String.format("%02d", plan.getHour()) + getString(R.string.string_piece_colon)
                + String.format("%02d", plan.getMinute()));

        String endtime = String.format("%02d", plan.getInterval()) + getString(R.string.string_piece_colon)
                + String.format("%02d", plan.getRepeatCount());

        // Same next-day rule as isEndNextDay, written inline.
        endtime = plan.getInterval() < plan.getHour()
                || (plan.getInterval() == plan.getHour() && plan.getRepeatCount() <= plan.getMinute()) ? getString(R.string.ap_linkage_next_day)
                + endtime
                : endtime;
        // An end of 00:00 with volume 0 replaces the label with the next-day midnight text.
        endtime = plan.getInterval() == 0 && plan.getRepeatCount() == 0 && plan.getVolume() == 0 ? getString(R.string.ap_linkage_next_day)
                + getString(R.string.format_zero_time)
                : endtime;
        endTimeText.setText(endtime);

        String week = RemindPlanAdapter.formatWeekdays(getActivity(), plan.getRepeatDays());
        periodText.setText(week);

        // When the target is offline, saving is disabled and its label greyed. The fromDevice path
        // checks device against the channel state, and the other path checks channel against the
        // device state. A null target skips the check.
        if (fromDevice) {
            if (device != null && device.getOnlineState() == ChannelInfo2.ChannelOnlineState.Offline) {
                saveButton.setEnabled(false);
                ((TextView) saveButton.findViewById(R.id.save_time_plan_mode_txt)).setTextColor(getResources()
                        .getColor(R.color.lc_no_device_text));
            }
        } else {
            if (channel != null && channel.getOnlineState() == Device.OnlineState.offline) {
                saveButton.setEnabled(false);
                ((TextView) saveButton.findViewById(R.id.save_time_plan_mode_txt)).setTextColor(getResources()
                        .getColor(R.color.lc_no_device_text));
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggling one time row also collapses the other if it is open, so at most one set of
        // wheels is shown.
        if (id == R.id.begin_time_row) {
            toggleTimeRow(v, 1);
            if (endTimeWheelView.getVisibility() == View.VISIBLE) {
                toggleTimeRow(endTimeRow, 2);
            }
        } else if (id == R.id.end_time_row) {
            toggleTimeRow(v, 2);
            if (startTimeWheelView.getVisibility() == View.VISIBLE) {
                toggleTimeRow(beginTimeRow, 1);
            }
        } else if (id == R.id.save) {
            validateAndSave();
        } else if (id == R.id.period_row) {
            showPeriodDialog();
        }

    }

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

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * Ignores the reply once the fragment is detached, because getActivity would then be null. An
     * arg1 of 0 means success: it sets RESULT_OK and closes the screen. Any other code is shown as
     * its mapped error tip.
     */
    class SavePlanHandler extends LCBusinessHandler {

        @Override
        public void handleBusiness(Message msg) {
            if (!isAdded())
                return;
            dissmissProgressDialog();

            if (msg.arg1 == 0) {
                toast(R.string.live_set_success);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
            }
        }

    }

}
