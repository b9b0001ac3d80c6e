/*
 * Defence settings for one AP, built on the alarm plan screen of AlarmPlanBaseFragment through the
 * hooks it overrides. onCreate looks up the AP by ap_uuid and then its device. The AP's online
 * state and the device's status decide whether the defence switch can be used. Plans load through
 * ApManager.getAlarmPlans. A deletion removes the plan from the local list and writes the whole
 * remaining list back with setAlarmPlans. DefenceSwitchHandler handles the reply to a switch
 * change.
 */
package com.mm.android.lc.devicemanager.alarmset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.business.entity.AlarmPlan;
import com.android.business.entity.ApInfo;
import com.android.business.entity.DeviceInfo;
import com.android.business.manager.ApManager;
import com.android.business.manager.DeviceManager;
import com.mm.android.lc.R;
import com.mm.android.lc.alarm.AlarmPlanBaseFragment;
import com.mm.android.lc.alarm.AlarmPlanEditActivity;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;

public class APDefenceSettingFragment extends AlarmPlanBaseFragment  {
    String apUuid;
    ApInfo device;
    private DeviceInfo channel;
    CheckBox defenceSwitch;
    private boolean deviceOnline;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the argument, apUuid stays null and is still passed to getAp.
        if (getArguments() != null && getArguments().containsKey("ap_uuid")) {
            apUuid = getArguments().getString("ap_uuid");
        }
        try {
            device = ApManager.getInstance().getAp(apUuid);
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }
        if (device != null) {
            // Computed once here and not refreshed later; loadPlans and setupTipView both read
            // this value.
            deviceOnline = device.getOnlineStatus() == ApInfo.OnlineStatus.online;
            try {
                channel = DeviceManager.getInstance().getDevice(device.getDeviceUuid());
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().finish();
            }
        }
    }

    @Override
    public void setupTipView(View rootView) {
        TextView remindPlanTipTextView = (TextView) rootView.findViewById(R.id.tv_remind_plan_tip);
        remindPlanTipTextView.setVisibility(View.GONE);
        defenceSwitch = (CheckBox) rootView.findViewById(R.id.ap_defence_setting_switch);
        // The switch is usable only when the AP is online and its device exists and is not
        // offline. Otherwise the switch and its label are disabled, but the checked state below
        // still shows the stored defence status.
        if (deviceOnline && channel != null && channel.getStatus() != DeviceInfo.Status.Offline) {
            defenceSwitch.setOnClickListener(new DefenceSwitchClickListener(this));
        } else {
            defenceSwitch.setEnabled(false);
            rootView.findViewById(R.id.ap_defence_setting_name).setEnabled(false);
        }
        defenceSwitch.setChecked(device != null && device.getDefenceStatus() == ApInfo.SwitchStatus.on);
    }

    /**
     * An information dialog with only a confirm button, shown after defence is turned on.
     */
    private void updateEmptyState() {
        LCAlertDialog emptyStateDialog = new LCAlertDialog.Builder(getActivity())
                .setMessage(R.string.ap_linkage_defualt_add_tip)
                .setTitle(R.string.alarm_set_defence_setting)
                .setRightButton(R.string.main_remind_dialog_ok, null)
                .create();
        emptyStateDialog.show(getFragmentManager(), emptyStateDialog.getClass().getName());
    }

    @Override
    public void configureTitle(CommonTitle commonTitle) {
        commonTitle.setTitleCenter(R.string.alarm_set_defence_setting);
        // An offline AP has the title's right action at index 2 disabled and a greyed add icon
        // shown.
        if (device != null && device.getOnlineStatus() == ApInfo.OnlineStatus.offline) {
            commonTitle.setRightEnabled(false, 2);
            commonTitle.setTitleRight(R.drawable.home_icon_adddevice_disable);
        }
    }

    @Override
    public void loadPlans() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        LoadCallback loadCallback = new LoadCallback(deviceOnline);
        ApManager.getInstance().getAlarmPlans(apUuid, loadCallback);
    }

    @Override
    public void openEditor(int position) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), AlarmPlanEditActivity.class);
        bundle.putSerializable("RESULT_OBJECT_4_LIST", getPlans());
        bundle.putString("RESULT_OBJECT_UUID", apUuid);
        // -1 leaves out the position key, so the editor receives only the list and the uuid.
        if (position != -1) {
            bundle.putInt("RESULT_OBJECT_POSITION", position);
        }
        // false here because these plans belong to an AP.
        bundle.putBoolean("RESULT_OBJECT_ISFROM_DEVICE", false);
        intent.putExtra("RESULT_OBJECT", bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void deletePlan(int position) {
        // The result is set before the request is sent, so the caller sees a change whatever the
        // request returns.
        getActivity().setResult(Activity.RESULT_OK);
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The plan is taken out of the shared list right away. DeleteCallback receives the
        // position and the removed plan.
        AlarmPlan deletedPlan = getPlans().get(position);
        getPlans().remove(position);
        DeleteCallback deleteCallback = new DeleteCallback(position, deletedPlan);
        ApManager.getInstance().setAlarmPlans(apUuid, getPlans(), deleteCallback);
    }

    /**
     * Handles the reply to a defence switch change. A what of 1 with a true obj, when
     * enableOnSuccess is set, shows the information dialog and reloads the plans. Any other what
     * counts as failure: it shows a toast and flips the checkbox back, because the click already
     * toggled it.
     */
    class DefenceSwitchHandler extends BusinessHandler {
        private boolean enableOnSuccess;

        public DefenceSwitchHandler(boolean enableOnSuccess) {
            this.enableOnSuccess = enableOnSuccess;
        }

        @Override
        public void handleBusiness(Message msg) {
            // Skips all work once the fragment is detached, so no views or dialogs are touched
            // after that.
            if (isAdded() && getActivity() != null) {
                dissmissProgressDialog();
                if (msg.what == 1) {
                    boolean success = (Boolean) msg.obj;
                    if (enableOnSuccess && success) {
                        updateEmptyState();
                        loadPlans();
                    }
                } else {
                    toast(R.string.common_msg_save_cfg_failed);
                    defenceSwitch.setChecked(!defenceSwitch.isChecked());
                }
            }
        }
    }
}
