/*
 * Edits the reminder time periods of one channel through a hosted ReminderPeriodFragment that
 * holds the editable list. onCreate sets up the title, attaches the fragment and loads the
 * periods, and LoadPlanHandler hands them to the fragment. Saving comes from the title or from the
 * confirm dialog shown when leaving with changes. It sends the fragment's periods to the channel
 * provider, and SavePeriodHandler reports the result. The fragment can ask for a full reload
 * through onRefreshRequested.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.ReminderSetting;
import com.android.business.schedule.DaySchedule;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.reminderperiod.ReminderPeriodFragment;

import java.util.ArrayList;
import java.util.List;

public class AlarmPlanNewActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener,
        ReminderPeriodFragment.OnRefreshRequestListener {
    private ReminderPeriodFragment periodFragment;
    public CommonTitle titleBar;
    private String channelUuid;
    private boolean remindEnabled = true;
    private ChannelInfo2 device;

    /**
     * Must run after showPeriodFragment, because it registers this activity on periodFragment. The
     * channel id is taken from the intent only when present, and the reminder switch defaults to
     * true. A BusinessException leaves device unchanged; while device is null, the handler flag is
     * false.
     */
    private void loadDevice() {
        if (getIntent().getStringExtra("CHANNEL_UUID") != null) {
            channelUuid = getIntent().getStringExtra("CHANNEL_UUID");
        }

        remindEnabled = getIntent().getBooleanExtra("REMIND_EANBLE", true);

        try {
            device = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        periodFragment.setRefreshListener(this);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getChannelProvider().closeChannelPreview(channelUuid,
                new LoadPlanHandler(device != null && remindEnabled));
    }

    /**
     * Each call builds a new fragment from the intent extras and replaces the container's content.
     * commitAllowingStateLoss lets the commit go through even after the activity's state is saved.
     */
    private void showPeriodFragment() {
        periodFragment = new ReminderPeriodFragment();
        periodFragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.commennt, periodFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initTitle() {
        titleBar.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.device_remind_period_title);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * "No" leaves without saving. "Yes" sends the fragment's periods, or null if the fragment is
     * not attached.
     */
    private void showSaveConfirm() {
        new LCAlertDialog.Builder(AlarmPlanNewActivity.this)
                .setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_save_tip)
                .setCancelButton(R.string.common_no, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean selectedState) {
                        finish();
                    }
                })
                .setConfirmButton(R.string.common_yes, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean selectedState) {
                        List<DaySchedule> periods = null;
                        if (periodFragment.isAdded()) {
                            periods = periodFragment.getPeriods();
                        }
                        ProviderManager.getChannelProvider().bindChannelUsers(channelUuid, periods, new SavePeriodHandler());
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    /**
     * Confirming this dialog is what closes the activity after a successful save.
     */
    private void showSaveSuccess() {
        new LCAlertDialog.Builder(AlarmPlanNewActivity.this)
                .setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_save_success)
                .setCancelButton(R.string.common_tip_ok, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean selectedState) {
                        finish();
                    }
                }).create().show(getSupportFragmentManager(), null);
    }

    @Override
    public void onRefreshRequested() {
        periodFragment.setRefreshListener(this);
        showProgressDialog(R.layout.common_progressdialog_layout);
        initTitle();
        showPeriodFragment();
        loadDevice();
    }

    @Override
    public void onBackPressed() {
        // Back leaves at once unless the fragment reports unsaved changes.
        if (periodFragment.isDataChanged()) {
            showSaveConfirm();
        } else {
            finish();
        }
    }

    @Override
    public void onCommonTitleClick(int v) {
        switch (v) {
            case 0:
                if (periodFragment.isDataChanged()) {
                    showSaveConfirm();
                } else {
                    finish();
                }
                break;

            // Button 2 saves; periods stays null when the fragment is not attached.
            case 2:
                showProgressDialog(R.layout.common_progressdialog_layout);
                List<DaySchedule> periods = null;
                if (periodFragment.isAdded()) {
                    periods = periodFragment.getPeriods();
                }
                ProviderManager.getChannelProvider().bindChannelUsers(channelUuid, periods, new SavePeriodHandler());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmplan_new_layout);

        titleBar = (CommonTitle) findViewById(R.id.title);
        initTitle();
        showPeriodFragment();
        loadDevice();
    }

    /**
     * A what of 1 carries the period list in obj. Any other outcome shows the error for arg1 and
     * an empty state. Fragment updates are skipped while it is detached.
     */
    public class LoadPlanHandler extends LCBusinessHandler {
        private boolean enabled = false;

        public LoadPlanHandler(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void handleBusiness(Message msg) {
            dissmissProgressDialog();
            if (msg.what == 1) {
                @SuppressWarnings("unchecked")
                ArrayList<DaySchedule> plansToShow = (ArrayList<DaySchedule>) msg.obj;
                if (periodFragment.isAdded()) {
                    periodFragment.showPeriods(plansToShow);
                }
            } else {
                toast(BusinessErrorTip.getErrorTip(msg.arg1, AlarmPlanNewActivity.this));
                if (periodFragment.isAdded()) {
                    periodFragment.showEmpty();
                }
            }

        }
    }

    /**
     * An arg1 of 0 shows the success dialog and sets RESULT_OK; the activity closes only when that
     * dialog is dismissed. Any other code shows the error tip and leaves the screen open.
     */
    class SavePeriodHandler extends LCBusinessHandler {

        @Override
        public void handleBusiness(Message msg) {
            dissmissProgressDialog();

            if (msg.arg1 == 0) {
                showSaveSuccess();
                setResult(Activity.RESULT_OK);
            } else {
                toast(BusinessErrorTip.getErrorTip(msg.arg1, AlarmPlanNewActivity.this));
            }

        }

    }
}
