/*
 * Lists an AP's defence plans and lets the user switch defence on or off, open a plan to edit it,
 * or delete a plan. onCreate reads the AP uuid from the arguments and looks up the cached AP and
 * its device setting. That sets the online flag and apSetting, which initViews uses to enable the
 * switch and setupTitle uses to disable the add button. The switch, plan load and delete each call
 * the AP provider and finish in a handler that closes the progress dialog.
 */
package com.mm.android.devicemanagermodule.alarmset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.business.model.Device;
import com.android.business.model.DeviceInfo;
import com.android.business.model.ReminderSetting;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.alarm.AlarmPlanBaseFragment;
import com.mm.android.devicemanagermodule.alarm.AlarmPlanEditActivity;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class APDefenceSettingFragment extends AlarmPlanBaseFragment {

    private Device apInfo;
    private String apUuid;
    private CheckBox switchBox;
    /**
     * Remains false when the AP is not found in the cache, which keeps the switch disabled.
     */
    private boolean online;
    private DeviceInfo apSetting;

    /**
     * show add tip
     */
    private void showAddTip() {
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(getActivity())
                .setMessage(R.string.ap_linkage_default_add_tip)
                .setTitle(R.string.alarm_set_defence_setting)
                .setConfirmButton(R.string.main_remind_dialog_ok, null).create();
        alertDialog.show(getFragmentManager(),alertDialog.getClass().getName());
    }

    @Override
    public void loadPlans() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The plan load goes through the provider's deleteAp call with a QueryPlanHandler built
        // from the current online flag.
        ProviderManager.getApProvider().deleteAp(apUuid, new QueryPlanHandler(online));
    }

    @Override
    public void onPlanItemClick(int position) {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "F06_device_ap_defence_settings",
                "F06_device_ap_defence_settings");
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), AlarmPlanEditActivity.class);
        bundle.putSerializable("RESULT_OBJECT_4_LIST", getPlans());
        bundle.putString("RESULT_OBJECT_UUID", apUuid);
        // A position of -1 stores no position, so the editor gets only the plan list and the uuid.
        if (position != -1) {
            bundle.putInt("RESULT_OBJECT_POSITION", position);
        }
        bundle.putBoolean("RESULT_OBJECT_ISFROM_DEVICE", false);
        intent.putExtra("RESULT_OBJECT", bundle);
        // Request code 1; the result is handled outside this class.
        startActivityForResult(intent, 1);
    }

    @Override
    public void initViews(View container) {
        final TextView remindPlanTip = (TextView) container.findViewById(R.id.tv_remind_plan_tip);
        remindPlanTip.setVisibility(View.GONE);
        switchBox = (CheckBox) container.findViewById(R.id.ap_defence_setting_switch);
        // The click listener is attached only when the AP is online and its device setting exists
        // and is not Offline; otherwise both the switch and its label are disabled.
        if (online && null != apSetting
                && apSetting.getOnlineState() != DeviceInfo.OnlineState.Offline) {
            switchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != apInfo) {
                        showProgressDialog(R.layout.common_progressdialog_layout);
                        // Passes the new switch state and whether the plan list is empty; the tip
                        // flag is true only when enabling with no plans.
                        ProviderManager.getApProvider().setApOptions(apUuid, switchBox.isChecked(),
                                getPlans().size() == 0,
                                new EnableHandler(switchBox.isChecked() == true && getPlans().size() == 0? true: false));
                    }
                }
            });
        } else {
            switchBox.setEnabled(false);
            container.findViewById(R.id.ap_defence_setting_name).setEnabled(false);
        }
        if (null != apInfo) {
            // Set after the listener is attached; setChecked does not trigger onClick, so this
            // sends no request.
            switchBox.setChecked(apInfo.getSwitchState() == Device.SwitchState.on);
        }
    }

    class EnableHandler extends LCBusinessHandler {
        
        private boolean showTip = false;
        
        public EnableHandler(boolean showTip) {
            this.showTip = showTip;
        }
        
        @Override
        public void handleBusiness(Message msg) {
            
            // The response can arrive after the fragment has been detached, so nothing is touched
            // then, not even the progress dialog.
            if (!isAdded() || null == getActivity()) {
                return;
            }
            
            dissmissProgressDialog();
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(),
                    "F07_device_ap_defence_enable", "F07_device_ap_defence_enable");
            if (msg.what == 1) {// success
                Boolean enabled = (Boolean) msg.obj;
                // When defence was switched on with no plans and obj reports true, a tip is shown
                // and the plans are reloaded.
                if(showTip&&enabled){
                    showAddTip();
                    loadPlans();
                }
            } else {
                toast(R.string.storage_save_cfg_failed);
                // The click already toggled the box, so a failure flips it back.
                switchBox.setChecked(!switchBox.isChecked());
            }
        }
    }

    @Override
    public void setupTitle(CommonTitle title) {
        title.setTitleCenter(R.string.alarm_set_defence_setting);
        if (null != apInfo && apInfo.getOnlineState() == Device.OnlineState.offline) {
            // Index 2 is the right title button; only an AP known to be offline disables it, so an
            // unknown AP leaves it enabled.
            title.setEnabled(false, 2);
            title.setTitleRight(R.drawable.home_icon_adddevice_disable);
        }
    }

    @Override
    public void onDeletePlan(int position) {
        // The activity's result is set to OK before the request is sent, whatever the outcome.
        getActivity().setResult(Activity.RESULT_OK);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ReminderSetting plan = getPlans().get(position);
        // The plan is removed from the local list first, and the remaining list is sent;
        // SetPlanHandler receives the removed plan and its index.
        getPlans().remove(position);
        ProviderManager.getApProvider().configureApNetworks(apUuid, getPlans(),
                new SetPlanHandler(position, plan));
    }

    /**
     * onCreate.get AP_UUID
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments() && getArguments().containsKey("ap_uuid")) {
            apUuid = getArguments().getString("ap_uuid");
        }
        // On a lookup failure finish is called but onCreate carries on, leaving apInfo and online
        // unset.
        try {
            apInfo = ProviderManager.getApCacheProvider().getAp(apUuid);
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }
        if (null != apInfo) {
            online = apInfo.getOnlineState() == Device.OnlineState.online ? true : false;
            try {
                apSetting = ProviderManager.getDeviceCacheProvider().getDevice(apInfo.getName());
            } catch (Exception e) {
                e.printStackTrace();
                getActivity().finish();
            }
        }
    }
}
