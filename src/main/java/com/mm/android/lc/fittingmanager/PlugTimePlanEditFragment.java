/*
 * Builds the screen for editing one plug timer plan: a start time, an on/off action and a set of
 * repeat days. The plan object and the week key and value lists come from the base fragment.
 * onCreateView inflates the layout and routes taps on the time row, switch icon, repeat row and
 * save button to onClick. onActivityCreated then fills those views from the plan, so views must
 * exist before the plan is shown. Picking a time only updates the on-screen text, and saving reads
 * the time back from that text view, while the switch and repeat choices are written straight into
 * the plan.
 */
package com.mm.android.lc.fittingmanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.business.model.DeviceDetail2.SwitchState;
import com.mm.android.commonlib.dialog.CheckDialog;
import com.mm.android.lc.R;
import com.mm.android.lc.sound.DateUtils;
import com.mm.android.lc.sound.ScheduleUtils;
import com.mm.android.lc.common.ChecksDialog;

import java.util.ArrayList;

/**
 * Every widget below is looked up once in onCreateView and used later in onActivityCreated and
 * onClick.
 */
public class PlugTimePlanEditFragment extends PlugTimePlanBaseFragment implements View.OnClickListener {
    private TextView cycleText;
    private View modeCheckLayout;
    private View plugLayout;
    private View repeatCircleView;
    private View saveTimePlanView;
    private View switchRunupTimeView;
    private ImageView switchIcon;
    private TextView runupTimeText;

    /**
     * Opens a multi-choice day picker seeded with the plan's current days and writes the chosen
     * keys back into the plan's secondary label.
     */
    protected void showRepeatDialog() {
        ChecksDialog<String> repeatDialog = new ChecksDialog<String>();
        repeatDialog.setChecksDayListener(new CheckDialog.ChecksDayListener() {
            public void onDismissClick(View view) {
                // The dismiss view's tag carries the selected day keys as one string; an empty tag
                // becomes the once key.
                String key = (String) view.getTag();
                // No day selected means the plan runs only once
                if (TextUtils.isEmpty(key)) {
                    key = PlugTimePlanEditFragment.this.getResources().getString(R.string.ap_manager_once_key);
                }
                PlugTimePlanEditFragment.this.planData.setSecondaryLabel(key);
                // The stored key string is compacted and then localized only for display; the plan
                // keeps the raw keys.
                String localizedTime = ScheduleUtils.localizeWeekDays(ScheduleUtils.compactWeekDays(key, PlugTimePlanEditFragment.this.getActivity()), PlugTimePlanEditFragment.this.getActivity());
                PlugTimePlanEditFragment.this.cycleText.setText(localizedTime);
            }
        });
        // The secondary label is a comma-separated list of day keys, split here so the dialog can
        // pre-check them; an empty label leaves nothing checked.
        ArrayList<String> checkedWeeks = new ArrayList<>();
        if (!TextUtils.isEmpty(this.planData.getSecondaryLabel())) {
            for (String week : this.planData.getSecondaryLabel().split(",")) {
                checkedWeeks.add(week);
            }
        }
        Bundle arg = new Bundle();
        arg.putInt("TITLE", R.string.ap_manager_period);
        repeatDialog.setArguments(arg);
        // weekKeys and weekValues come from the base fragment and pair each day key with its shown
        // label.
        repeatDialog.setData(this.weekKeys, this.weekValues, checkedWeeks);
        repeatDialog.show(getFragmentManager(), "Tag");
    }

    /**
     * Shows the time picker seeded with the current time text; the chosen time only replaces
     * runupTimeText, not the plan.
     */
    protected void buildPlan(String curTime) {
        TimePlanSetDialog<String> setDialog = new TimePlanSetDialog();
        setDialog.setListener(new TimePlanSetDialog.TimeSetListener() {
            public void onTimeSet(String hour, String minute) {
                // Hour and minute are zero-padded to two digits, so hour "7" and minute "5" show
                // as "07:05".
                if (hour.length() < 2) {
                    hour = "0" + hour;
                }
                if (minute.length() < 2) {
                    minute = "0" + minute;
                }
                PlugTimePlanEditFragment.this.runupTimeText.setText(hour + ":" + minute);
            }
        });
        // The picker receives the current displayed text, for example "00:00" for a plan with no
        // start time.
        setDialog.time = curTime;
        setDialog.show(getFragmentManager(), setDialog.getClass().getSimpleName());
    }

    /**
     * Shows the plug layout and time row and hides the mode-check layout, since this layout serves
     * more than one kind of plan.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.plugLayout.setVisibility(View.VISIBLE);
        this.switchRunupTimeView.setVisibility(View.VISIBLE);
        this.modeCheckLayout.setVisibility(View.GONE);
        // The primary label holds the start time; it is parsed and reformatted as HH:mm, and an
        // empty label shows "00:00".
        String primaryLabel = this.planData.getPrimaryLabel();
        if (!TextUtils.isEmpty(primaryLabel)) {
            this.runupTimeText.setText(DateUtils.formatDate(DateUtils.parseTime(primaryLabel), "HH:mm"));
        } else {
            this.runupTimeText.setText("00:00");
        }
        // The repeat days are shown from the stored keys, compacted and localized the same way as
        // after the day picker closes.
        this.cycleText.setText(ScheduleUtils.localizeWeekDays(ScheduleUtils.compactWeekDays(this.planData.getSecondaryLabel(), getActivity()), getActivity()));
        // The icon reflects the plan's primary switch, meaning whether the plug turns on or off at
        // that time.
        if (this.planData.getPrimarySwitch() == SwitchState.on) {
            this.switchIcon.setImageResource(R.drawable.switch_btn_on);
        } else {
            this.switchIcon.setImageResource(R.drawable.switch_btn_off);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plug_swtich_runup_time:
                // The cast relies on the TextView's text being a String, which holds after setText
                // with a String.
                buildPlan((String) this.runupTimeText.getText());
                return;
            case R.id.switch_icon:
                // Toggles the plan's on/off action and redraws the icon to match the new state.
                this.planData.setPrimarySwitch(this.planData.getPrimarySwitch() == SwitchState.on ? SwitchState.off : SwitchState.on);
                this.switchIcon.setImageResource(this.planData.getPrimarySwitch() == SwitchState.on ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
                return;
            case R.id.repeat_circle:
                showRepeatDialog();
                return;
            case R.id.save_time_plan_mode:
                // Saves using the displayed time text, which is the only place a newly picked time
                // is kept.
                savePlan(this.runupTimeText.getText().toString());
                return;
            default:
                return;
        }
    }

    /**
     * Click listeners are attached here, so onClick can fire only after the view is created.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.plug_addtiming, container, false);
        this.cycleText = (TextView) layout.findViewById(R.id.repeat_cycle);
        this.runupTimeText = (TextView) layout.findViewById(R.id.runup_time);
        this.modeCheckLayout = layout.findViewById(R.id.mode_check_layout);
        this.switchRunupTimeView = layout.findViewById(R.id.plug_swtich_runup_time);
        this.switchRunupTimeView.setOnClickListener(this);
        this.plugLayout = layout.findViewById(R.id.plug_layout);
        this.switchIcon = (ImageView) layout.findViewById(R.id.switch_icon);
        this.switchIcon.setOnClickListener(this);
        this.repeatCircleView = layout.findViewById(R.id.repeat_circle);
        this.repeatCircleView.setOnClickListener(this);
        this.saveTimePlanView = layout.findViewById(R.id.save_time_plan_mode);
        this.saveTimePlanView.setOnClickListener(this);
        return layout;
    }
}
