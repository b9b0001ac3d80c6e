/*
 * Plan list for a device channel. onCreate reads the channel uuid and the reminder flag from the
 * arguments, then looks up the channel and its device vendor. These values later decide the tip
 * view, the title's add button and whether list rows are enabled. The editor is opened with the
 * whole list and the tapped position, or with no position for a new plan, under request code 1 so
 * that a saved edit triggers a reload. A delete removes the plan locally first and then saves the
 * shorter list.
 */
package com.mm.android.lc.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.android.business.entity.AlarmPlan;
import com.android.business.entity.ChannelInfo2;
import com.android.business.exception.BusinessException;
import com.example.dhcommonlib.util.EventTracker;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class AlarmPlanFragment extends AlarmPlanBaseFragment{

    private ChannelInfo2 device;
    private String channelUuid = null;
    private String vendor = "";
    private View remindTopMargin;
    private boolean remindEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("CHANNEL_UUID")) {
            channelUuid = getArguments().getString("CHANNEL_UUID");
        }
        if (getArguments() != null && getArguments().containsKey("REMIND_EANBLE")) {
            remindEnabled = getArguments().getBoolean("REMIND_EANBLE");
        }
        // A lookup failure is only logged, and the fields keep whatever values they already had.
        try {
            device = ChannelManager.getInstance().getChannelInfo(channelUuid);
            vendor = DeviceManager.getInstance().getDeviceInfo(device.getDeviceId()).getVendor();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupTipView(View root) {
        RelativeLayout layout = (RelativeLayout) root.findViewById(R.id.ap_defence_setting_layout);
        layout.setVisibility(View.GONE);

        remindTopMargin = root.findViewById(R.id.v_topmargin);
        TextView tv = (TextView) root.findViewById(R.id.tv_remind_plan_tip);
        // The tip link shows for every vendor except "lorreno", which gets a spacer instead.
        if ("lorreno".equals(vendor)) {
            tv.setVisibility(View.GONE);
            remindTopMargin.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            remindTopMargin.setVisibility(View.GONE);
            tv.setOnClickListener(new RemindTipClickListener(this));
        }
    }

    /**
     * 打开提醒说明界面
     */
    final void openRemindTip() {
        // Records an analytics event before opening the reminder explanation screen for this
        // channel.
        EventTracker.track(getActivity(), "device_deviceDetail_alarmDetail", "device_deviceDetail_alarmDetail");
        Intent intent = new Intent(getActivity(), RemindTipActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        startActivity(intent);
    }

    @Override
    public void loadPlans() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // Rows are enabled only for a channel known to be online with reminders turned on; a null
        // channel counts as not online.
        ChannelManager.getInstance().queryAlarmPlans(channelUuid, new LoadCallback(device != null
                && device.getStatus() == ChannelInfo2.Status.Online && remindEnabled));
    }

    @Override
    public void configureTitle(CommonTitle title) {
        // Disables the add button when the channel is offline or reminders are off; for a null
        // channel only the reminder flag applies.
        if (device != null && device.getStatus() == ChannelInfo2.Status.Offline || !remindEnabled) {
            title.setRightEnabled(false, 2);
            title.setTitleRight(R.drawable.home_icon_adddevice_disable);
        }
    }

    @Override
    public void openEditor(int position) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), AlarmPlanEditActivity.class);
        bundle.putSerializable("RESULT_OBJECT_4_LIST", getPlans());
        bundle.putString("RESULT_OBJECT_UUID", channelUuid);
        // Without a position, the editor falls back to adding a new plan.
        if (position != -1) {
            bundle.putInt("RESULT_OBJECT_POSITION", position);
        }
        // Always true here, so the editor looks up and saves through the channel manager.
        bundle.putBoolean("RESULT_OBJECT_ISFROM_DEVICE", true);
        intent.putExtra("RESULT_OBJECT", bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void deletePlan(int position) {
        removePlan(position);
    }

    public void removePlan(int position) {
        // Sets the hosting activity's result to OK as soon as a delete starts, whatever the server
        // reply turns out to be.
        getActivity().setResult(Activity.RESULT_OK);
        showProgressDialog(R.layout.common_progressdialog_layout);

        // The plan and its index are kept so that DeleteCallback can put the plan back if the save
        // fails.
        AlarmPlan plan = getPlans().get(position);
        getPlans().remove(position);

        ChannelManager.getInstance().saveAlarmPlans(channelUuid, getPlans(),
                new DeleteCallback(position, plan));
    }

}
