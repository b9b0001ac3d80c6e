/*
 * Lists one channel's reminder plans and opens the editor to add or change them. onCreate reads
 * the channel id and the reminder switch from the arguments, then looks up the cached channel and
 * its device's vendor. These values decide whether adding is enabled, whether the tip link shows,
 * and the flag passed when loading. Deleting removes the plan from the list at once and uploads
 * the shortened list.
 */
package com.mm.android.devicemanagermodule.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.ReminderSetting;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class AlarmPlanFragment extends AlarmPlanBaseFragment {
    private String channelUuid = null;
    private ChannelInfo2 device;
    private String vendor = "";
    private View topMarginView;
    private boolean remindEnabled = true;

    /**
     * Logs an event, then opens RemindTipActivity for this channel.
     */
    private void updateEmptyState() {
        ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_deviceDetail_alarmDetail", "device_deviceDetail_alarmDetail");
        Intent intent = new Intent(getActivity(), RemindTipActivity.class);
        intent.putExtra("CHANNEL_UUID", channelUuid);
        startActivity(intent);
    }

    @Override
    public void loadPlans() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getChannelProvider().previewChannel(channelUuid,
                new QueryPlanHandler(device != null && device.getOnlineState() == ChannelInfo2.ChannelOnlineState.Online && remindEnabled));
    }

    @Override
    public void onPlanItemClick(int position) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), AlarmPlanEditActivity.class);
        bundle.putSerializable("RESULT_OBJECT_4_LIST", getPlans());
        bundle.putString("RESULT_OBJECT_UUID", channelUuid);
        if (position != -1)
            bundle.putInt("RESULT_OBJECT_POSITION", position);

        bundle.putBoolean("RESULT_OBJECT_ISFROM_DEVICE", true);
        intent.putExtra("RESULT_OBJECT", bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void initViews(View rootView) {
        ((RelativeLayout) rootView.findViewById(R.id.ap_defence_setting_layout)).setVisibility(View.GONE);
        topMarginView = rootView.findViewById(R.id.v_topmargin);
        TextView tipView = (TextView) rootView.findViewById(R.id.tv_remind_plan_tip);
        // One vendor value hides the tip and shows a spacer instead; every other vendor gets a
        // clickable tip.
        if ("lorreno".equals(vendor)) {
            tipView.setVisibility(View.GONE);
            topMarginView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            topMarginView.setVisibility(View.GONE);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateEmptyState();
                }
            });
        }
    }

    @Override
    public void setupTitle(CommonTitle titleBar) {
        // With the channel offline or reminders off, the title's right button (index 2) is
        // disabled and its icon swapped.
        if ((device != null && device.getOnlineState() == ChannelInfo2.ChannelOnlineState.Offline) || !remindEnabled) {
            titleBar.setEnabled(false, 2);
            titleBar.setTitleRight(R.drawable.home_icon_adddevice_disable);
        }
    }

    @Override
    public void onDeletePlan(int position) {
        removePlanAt(position);
    }

    /**
     * RESULT_OK is set before the upload returns. The plan is removed from the list first and the
     * remaining list is sent. The removed plan and its index go to SetPlanHandler.
     */
    public void removePlanAt(int position) {
        getActivity().setResult(Activity.RESULT_OK);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ReminderSetting plan = getPlans().get(position);
        getPlans().remove(position);
        ProviderManager.getChannelProvider().bindChannelAps(channelUuid, getPlans(), new SetPlanHandler(position, plan));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("CHANNEL_UUID")) {
                channelUuid = getArguments().getString("CHANNEL_UUID");
            }
        }

        if (getArguments() != null) {
            if (getArguments().containsKey("REMIND_EANBLE")) {
                remindEnabled = getArguments().getBoolean("REMIND_EANBLE");
            }
        }

        // Both lookups share one try. A BusinessException leaves device null and vendor empty if
        // it happens before they are set.
        try {
            device = ProviderManager.getChannelCacheProvider().findChannel(channelUuid);
            vendor = ProviderManager.getDeviceCacheProvider().getDevice(device.getDeviceUuid()).getVendor();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }
}
