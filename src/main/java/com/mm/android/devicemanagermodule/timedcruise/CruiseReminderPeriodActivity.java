/*
 * Screen for editing the cruise time periods of the channel whose TimedCruisePresenter2
 * TimedCruiseFragment registered in Controller. onCreate looks that presenter up and attaches
 * listeners for the plan-fetch and save results. Only then does it post the fetch, so the reply
 * cannot arrive before a listener exists. A fetched List<DaySchedule> goes to a
 * ReminderPeriodFragment, which owns the editing and the dirty flag; saving reads the periods back
 * from it and posts them. Back navigation asks whether to save when the fragment reports changes,
 * and a successful save sets RESULT_OK for the caller.
 */
package com.mm.android.devicemanagermodule.timedcruise;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.android.business.schedule.DaySchedule;
import com.lorreno.controller.Controller;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.router.EmptyListener;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.reminderperiod.ReminderPeriodFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 巡航时间段设置页面
 */

public class CruiseReminderPeriodActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Shared presenter looked up by class name from Controller; null until
     * registerResponseHandlers runs.
     */
    public TimedCruisePresenter2 controller;
    /**
     * Holds the periods last fetched, or last read from the fragment for saving.
     */
    public List<DaySchedule> reminderPeriods;

    public CommonTitle titleBar;

    /**
     * Created only after the plan arrives, so null checks guard each use before then.
     */
    private ReminderPeriodFragment periodFragment;

    private void sendGetRemindPlanRequest() {
        Action action = new ActionBuilder()
                .withAction("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_GET_REMIND_PLAN")
                .build();

        controller.postAction(action);
    }

    private void registerResponseHandlers() {
        // Relies on TimedCruiseFragment having registered the presenter under this same key.
        controller = (TimedCruisePresenter2) Controller.getCommand(TimedCruisePresenter2.class.getName());

        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_GET_REMIND_PLAN".equals(action.getAction());
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean onFinish(Action action) {
                // Skips all UI work once the activity is finishing.
                if (isFinishing())
                    return false;

                // The fetch result is taken to be a List<DaySchedule>; the unchecked cast does not
                // verify the element type.
                reminderPeriods = (List<DaySchedule>) action.getValue();
                showPeriodFragment();

                return true;
            }
        });

        controller.addListener(new EmptyListener() {
            @Override
            public boolean matches(Action action) {
                return "lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_PLAN".equals(action.getAction());
            }

            @Override
            public boolean onStart(Action action) {
                if (periodFragment != null) {
                    periodFragment.showProgress();
                }
                return true;
            }


            // Hides progress, then either toasts the error text mapped from the error code or
            // handles success. On success it clears the fragment's dirty flag, so a later back
            // press won't prompt, and shows the success dialog, whose button finishes the
            // activity.
            @Override
            public boolean onFinish(Action action) {
                if (isFinishing())
                    return false;
                if (periodFragment != null) {
                    periodFragment.dismissProgress();
                }
                if (action.hasError()) {
                    toast(BusinessErrorTip.getErrorTip(action.getErrorCode(),
                            CruiseReminderPeriodActivity.this));
                } else {
                    periodFragment.setDataChanged(false);
                    // RESULT_OK makes TimedCruiseFragment.onActivityResult redraw from the
                    // presenter's view state.
                    setResult(RESULT_OK);
                    showSaveSuccessDialog();
                }

                return true;
            }});
    }

    private void initTitle(){
        titleBar = (CommonTitle)findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.device_cruise_time_setting);
        titleBar.setOnTitleClickListener(this);
    }

    private void showPeriodFragment(){
        // Each fetch result builds a new fragment that replaces any earlier one.
        periodFragment = new ReminderPeriodFragment();

        Bundle args = new Bundle();
        // Passed as a Serializable under "DATA_LIST"; the cast throws if the concrete list is not
        // serializable.
        args.putSerializable("DATA_LIST", (Serializable)reminderPeriods);
        periodFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.comment, periodFragment);
        // Allowing state loss lets the replace run even when the fetch reply arrives after the
        // activity's state was saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shown when unsaved edits exist. "No" leaves and discards them; "yes" saves and stays until
     * the save result arrives.
     */
    private void showSaveConfirmDialog() {
        new LCAlertDialog.Builder(this).setTitle(R.string.common_title).setMessage(R.string.device_remind_period_save_tip).setCancelButton(R.string.common_no, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                finish();
            }
        }).setConfirmButton(R.string.common_yes, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                savePlan();
            }
        }).create().show(getSupportFragmentManager(), null);
    }

    private void showSaveSuccessDialog(){
        new LCAlertDialog.Builder(this).setTitle(R.string.common_title).setMessage(R.string.device_remind_period_save_success).setCancelButton(R.string.common_tip_ok, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                finish();
            }
        }).create().show(getSupportFragmentManager(), null);
    }

    private void savePlan(){
        // Nothing to save until the plan has arrived and the fragment exists.
        if (periodFragment == null) {
            return;
        }
        // Takes the current edits from the fragment, so the field now mirrors the UI rather than
        // the fetched plan.
        reminderPeriods = periodFragment.getPeriods();
        // Posts SAVE_REMIND_PLAN_CLICK with the list as its only argument. The listener registered
        // above reacts to the start and finish of the SAVE_PLAN action.
        Action action = new ActionBuilder()
                .withAction("lc.devicemanager.timedcruise.ACTION_TIMED_CRUISE_SAVE_REMIND_PLAN_CLICK")
                .withArgs(new Object[]{reminderPeriods})
                .build();
        controller.postAction(action);
    }

    @Override
    public void onBackPressed() {
        // Prompts only when the fragment exists and reports changes. Otherwise it leaves at once,
        // including while the plan is still loading.
        if(periodFragment != null && periodFragment.isDataChanged()) showSaveConfirmDialog();
        else finish();
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id){
            // Id 0 behaves like onBackPressed; id 2 saves directly without a prompt.
            case 0:
                if(periodFragment != null && periodFragment.isDataChanged()) showSaveConfirmDialog();
                else finish();
                break;
            case 2:
                savePlan();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_curise_reminder_peroid);
        initTitle();

        // Listeners must be in place before the request is posted.
        registerResponseHandlers();
        sendGetRemindPlanRequest();
    }
}
