/*
 * Lets the user edit an AP's defence reminder periods and switch defence on or off. onResume looks
 * the AP up in the cache, records whether it is online, then runs setupViews, setupFragment and
 * initPeriodData in that order, since the period load needs the fragment to exist. Each provider
 * call ends in a handler (LoadHandler, SwitchHandler, SaveHandler) that closes the progress dialog
 * and pushes its result into the ReminderPeriodFragment. Those handlers push results only while
 * that fragment is added. Edits are saved from the title's save button or after a prompt on back
 * when the fragment reports changed data.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;

import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.android.business.schedule.DaySchedule;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.reminderperiod.ReminderPeriodFragment;

import java.util.ArrayList;
import java.util.List;

public class APDefenceNewActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener,
        ReminderPeriodFragment.OnRefreshRequestListener{

    /**
     * Taken from the "ap_uuid" extra in onResume; if the extra is absent it keeps its previous
     * value.
     */
    private String apUuid;
    private String channelUuid;
    public CommonTitle title;
    private boolean remindEnabled = true;
    private List<DaySchedule> periodList;
    private Device apInfo;
    private DeviceInfo apSetting;
    private ReminderPeriodFragment reminderFragment;
    private CheckBox switchBox;
    /**
     * Set on the first successful period load; until then switch clicks are ignored.
     */
    boolean dataLoaded = false;
    /**
     * A boxed Boolean: it stays null until onResume finds the AP, and setupViews treats null the
     * same as offline.
     */
    private Boolean online;

    /**
     * Needs reminderFragment to be set already, so setupFragment must run first; the period list
     * arrives later in LoadHandler.
     */
    private void initPeriodData() {
        // CHANNEL_UUID replaces the stored value only when the extra is present.
        if (null != getIntent().getStringExtra("CHANNEL_UUID")) {
            channelUuid = getIntent().getStringExtra("CHANNEL_UUID");
        }
        reminderFragment.setRefreshListener(this);
        // The extra key is read exactly as spelled here; without it reminders default to enabled.
        remindEnabled = getIntent().getBooleanExtra("REMIND_EANBLE", true);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getApProvider().resetAp(apUuid, new LoadHandler());
    }

    /**
     * Receives the period load result: what == 1 means success, with obj holding the list of day
     * schedules; any other value shows the error text for arg1.
     */
    public class LoadHandler extends LCBusinessHandler {
        @Override
        public void handleBusiness(Message msg) {
            dissmissProgressDialog();
            if (msg.what == 1) {
                dataLoaded = true;
                periodList = (ArrayList<DaySchedule>) msg.obj;
                // The fragment commit is asynchronous, so the response can arrive before the
                // fragment is attached; each UI call is guarded by isAdded.
                if (reminderFragment.isAdded()) {
                    reminderFragment.showPeriods(periodList);
                }
            } else {
                toast(BusinessErrorTip.getErrorTip(msg.arg1, APDefenceNewActivity.this));
                if (reminderFragment.isAdded()) {
                    reminderFragment.showEmpty();
                }
            }
            // On success and on failure alike, the periods can be edited only while the defence
            // switch is on.
            if (reminderFragment.isAdded()) {
                reminderFragment.setEditable(switchBox.isChecked());
            }
        }
    }

    private void setupFragment() {
        reminderFragment = new ReminderPeriodFragment();
        // Every intent extra is handed to the fragment as its arguments.
        reminderFragment.setArguments(getIntent().getExtras());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing instead of adding keeps a single fragment in the container, even though
        // onResume and refresh requests call this again.
        ft.replace(R.id.comiennt, reminderFragment);
        ft.commitAllowingStateLoss();
    }

    private void setupViews() {
        title.initView(R.drawable.common_title_back, R.drawable.common_title_save_selector, R.string.alarm_set_defence_setting);
        title.setOnTitleClickListener(this);
        // The switch stays disabled unless online is exactly TRUE, the cached device setting
        // exists and that setting is not Offline.
        if (!Boolean.TRUE.equals(online) || null == apSetting
                || apSetting.getOnlineState() == DeviceInfo.OnlineState.Offline) {
            switchBox.setEnabled(false);
            findViewById(R.id.ap_defence_new_setting_name).setEnabled(false);
        } else {
            switchBox.setEnabled(true);
            findViewById(R.id.ap_defence_new_setting_name).setEnabled(true);
            switchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is dropped until the AP and its periods have loaded, because the
                    // emptiness check below reads periodList.
                    if(apInfo==null||!dataLoaded||periodList==null){
                        return;
                    }
                    // the period is empty when none of the seven days has a range
                    boolean isEmpty = true;
                    // Reads the first seven entries, so periodList must hold at least seven; the
                    // loop stops at the first day that has a range.
                    for (int i = 0; i < 7; i++) {
                        if (periodList.get(i).getRanges().size() != 0) {
                            isEmpty = false;
                            break;
                        }
                    }
                    showProgressDialog(R.layout.common_progressdialog_layout);
                    // The tip flag is true only when defence is being switched on with no ranges,
                    // e.g. checked = true and all seven days empty gives SwitchHandler(true).
                    ProviderManager.getApProvider().setApFlags(apUuid, switchBox.isChecked(), isEmpty, new SwitchHandler(switchBox.isChecked() == true && isEmpty == true));
                }
            });
            if (null != apInfo) {
                // Calling setChecked here does not fire the click listener, so restoring the
                // cached state sends no request.
                switchBox.setChecked(apInfo.getSwitchState() == Device.SwitchState.on ? true : false);
            }
        }
    }

    /**
     * Handles the result of a switch change; showTip comes from the click that caused it.
     */
    class SwitchHandler extends LCBusinessHandler {

        private boolean showTip = false;

        public SwitchHandler(boolean showTip) {
            this.showTip = showTip;
        }

        @Override
        public void handleBusiness(Message msg) {
            dissmissProgressDialog();
            if (msg.what == 1) {// success
                Boolean result = (Boolean) msg.obj;
                // The fragment is updated only when obj reports true; a false result leaves the UI
                // as it is.
                if (result && reminderFragment.isAdded()) {
                    reminderFragment.setEditable(switchBox.isChecked());
                    if (showTip) {
                        showDefaultTip();
                        // After the tip, the periods are loaded again so the fragment shows what
                        // the AP holds now.
                        initPeriodData();
                    }
                }
            } else {
                toast(R.string.storage_save_cfg_failed);
                // The click has already toggled the box, so flipping it back returns it to the
                // state the AP still has.
                switchBox.setChecked(!switchBox.isChecked());
            }
        }

    }

    private void showDefaultTip() {
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(this)
                .setMessage(R.string.ap_linkage_default_defence_guard_tip)
                .setTitle(R.string.common_title)
                .setConfirmButton(R.string.main_remind_dialog_ok, null).create();
        // Shown through the fragment's manager, so reminderFragment must be attached here.
        alertDialog.show(reminderFragment.getFragmentManager(), alertDialog.getClass().getName());
    }

    /**
     * "No" leaves without saving; "Yes" sends the fragment's periods and leaves only once
     * SaveHandler reports success.
     */
    private void confirmSaveBeforeExit() {
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(this).setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_save_tip)
                .setCancelButton(R.string.common_no, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                        finish();
                    }
                }).setConfirmButton(R.string.common_yes, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean checked) {

                        List<DaySchedule> periods = null;
                        if (reminderFragment.isAdded()) {
                            periods = reminderFragment.getPeriods();
                        }
                        // If the fragment is not attached, null is sent as the period list.
                        ProviderManager.getApProvider().updateApUsers(apUuid, periods, new SaveHandler());

                    }
                }).create();
        alertDialog.show(getSupportFragmentManager(), null);

    }

    class SaveHandler extends LCBusinessHandler {
        @Override
        public void handleBusiness(Message msg) {
            dissmissProgressDialog();
            // Success is judged by arg1 == 0 here, not by what as in the other handlers.
            if (msg.arg1 == 0) {
                showSaveSuccess();
            } else {
                toast(BusinessErrorTip.getErrorTip(msg.arg1, APDefenceNewActivity.this));
            }
        }
    }

    /**
     * show remind saved success after saving
     * 
     */
    private void showSaveSuccess() {
        // The only button closes the activity, so a successful save always ends the screen.
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(this).setTitle(R.string.common_title)
                .setMessage(R.string.device_remind_period_save_success)
                .setCancelButton(R.string.common_tip_ok, new LCAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean checked) {
                        finish();
                    }
                }).create();
        alertDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onRefreshRequested() {

        // Rebuilds the views and the fragment and reloads periods, in the same order onResume
        // uses.
        showProgressDialog(R.layout.common_progressdialog_layout);
        reminderFragment.setRefreshListener(this);
        setupViews();
        setupFragment();
        initPeriodData();
    }

    @Override
    public void onBackPressed() {
        if (reminderFragment.isDataChanged()) {
            confirmSaveBeforeExit();
        } else {
            finish();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
        // Title button ids: 0 is back and 2 is save; other ids are ignored.
        case 0: // back
            if (reminderFragment.isDataChanged()) {
                confirmSaveBeforeExit();
            } else {
                finish();
            }
            break;
        case 2: // save
            // Unlike the exit prompt, this path sends the periods and stays open until SaveHandler
            // shows the success dialog.
            showProgressDialog(R.layout.common_progressdialog_layout);
            List<DaySchedule> periods = null;
            if (reminderFragment.isAdded()) {
                periods = reminderFragment.getPeriods();
            }
            ProviderManager.getApProvider().updateApUsers(apUuid, periods, new SaveHandler());
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apdefence_new_layout);
        title = (CommonTitle) findViewById(R.id.title);
        switchBox = (CheckBox) findViewById(R.id.cb_df_setting_switch);
    }

    /**
     * onResume. load the AP info, then setup views and load data
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a new intent's AP is used next time.
        if (null != getIntent().getStringExtra("ap_uuid")) {
            apUuid = getIntent().getStringExtra("ap_uuid");
        }
        // A failed lookup calls finish but does not return, so setup below still runs with apInfo
        // left null.
        try {
            apInfo = ProviderManager.getApCacheProvider().getAp(apUuid);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        if (null != apInfo) {
            // The cached device setting is looked up by the AP's name and is later used to judge
            // whether the AP is offline.
            online = apInfo.getOnlineState() == Device.OnlineState.online ? true : false;
            try {
                apSetting = ProviderManager.getDeviceCacheProvider().getDevice(apInfo.getName());
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
        setupViews();
        setupFragment();
        initPeriodData();
    }
}
