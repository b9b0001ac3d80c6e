/*
 * Shows the storage-card state of one channel and lets the user start initializing the card.
 * onCreate reads the CHANNEL_UUID extra, looks up the channel and its device in the cache
 * providers, and registers a receiver for SDCARD_ACTION_STATUS_CHANGE. onViewCreated then renders
 * the cached card state through showStatus. Tapping either start button opens a confirm dialog
 * whose confirm button runs startInit, which calls the channel provider; its callback maps the
 * returned InitResult onto the channel's SdcardState and renders again. Each later broadcast
 * reloads the channel from the cache and renders it through showStatusAfterInit, until onDestroy
 * unregisters the receiver.
 */
package com.mm.android.devicemanagermodule.sd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

/**
 * 描述:设备存储卡管理界面
 */
public class InitDeviceSDFragment extends BaseFragment implements View.OnClickListener {

    /**
     * abnormalStartTv is the start button for a faulty card and, made unclickable, also the
     * in-progress label; normalStartTv is the start button shown only for a normal card.
     */
    private TextView statusTipTv, abnormalStartTv, normalStartTv;  // 根据不同的状态，用到的TextView和Button不同

    /**
     * Device record fetched in onCreate from the device cache by the channel's device UUID; it
     * stays null when the channel is not found.
     */
    private DeviceInfo sdInfo;
    /**
     * Cached channel whose SdcardState and online state decide every render. Its state is set
     * locally in startInit's callback, and each broadcast replaces the whole object with a fresh
     * cache lookup.
     */
    private ChannelInfo2 device;

    /**
     * Created together with the field so that the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver sdStatusReceiver = new SdStatusReceiver();
    /**
     * Receives its single action in onCreate, just before registration.
     */
    private IntentFilter receiverFilter = new IntentFilter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The three text views found here are kept in fields because both render methods and
        // startInit change them later.
        View rootview = inflater.inflate(R.layout.fragment_init_devicesd, container, false);
        initTitleBar(rootview);
        statusTipTv = (TextView) rootview.findViewById(R.id.tv_sd_status_tip);
        abnormalStartTv = (TextView) rootview.findViewById(R.id.start_abnor_tv);
        normalStartTv = (TextView) rootview.findViewById(R.id.start_nor_tv);
        return rootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        abnormalStartTv.setOnClickListener(this);
        normalStartTv.setOnClickListener(this);
        // onCreate runs before onCreateView, so device is already loaded here and the first render
        // can happen once the views exist; when it is null the layout's default look stays.
        if (device != null) {
            showStatus(device.getSdcardState());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up front so the hosting activity reports RESULT_OK to its caller even when it is
        // closed without the title's back button.
        getActivity().setResult(Activity.RESULT_OK);
        receiverFilter.addAction("SDCARD_ACTION_STATUS_CHANGE");
        // Registered on the activity; onDestroy unregisters the same receiver from the same
        // activity.
        getActivity().registerReceiver(sdStatusReceiver, receiverFilter);
        Bundle extras = getActivity().getIntent().getExtras();
        // A missing channel UUID closes the hosting activity.
        if (!extras.containsKey("CHANNEL_UUID")) {
            getActivity().finish();
        }
        String channelId = extras.getString("CHANNEL_UUID");
        try {
            // A channel that is not in the cache leaves both device and sdInfo null; a
            // BusinessException from either lookup closes the activity.
            device = ProviderManager.getChannelCacheProvider().findChannel(channelId);
            if (device != null) {
                sdInfo = ProviderManager.getDeviceCacheProvider().getDevice(device.getDeviceUuid());
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so broadcasts stop reaching this fragment once
        // it is destroyed.
        getActivity().unregisterReceiver(sdStatusReceiver);
    }


    private void initTitleBar(View rootView) {
        CommonTitle title = (CommonTitle) rootView.findViewById(R.id.title);
        // Sets a back icon, 0 for the right-hand button, and the storage-card title text.
        title.initView(R.drawable.common_title_back, 0, R.string.dev_manager_device_sd_state);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    // Only id 0 is handled: it sets RESULT_OK again and finishes the activity.
                    // Every other id is ignored.
                    case 0:
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 根据SdcardState来显示不同的界面（正常，异常，初始化中）
     */
    private void showStatus(ChannelInfo2.SdcardState state) {
        // Maps state to layout. Nor shows the normal tip and normalStartTv. Nocard hides both
        // buttons. Initing shows abnormalStartTv as an unclickable label. Every other value, null
        // included, shows the abnormal tip with a clickable abnormalStartTv.
        if (state == ChannelInfo2.SdcardState.Nor) {
            // 正常
            statusTipTv.setText(R.string.dev_sd_normal_tip);
            statusTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_normal, 0, 0);
            abnormalStartTv.setText(R.string.dev_start_init);
            statusTipTv.setVisibility(View.VISIBLE);
            abnormalStartTv.setVisibility(View.GONE);
            normalStartTv.setVisibility(View.VISIBLE);
        } else if (state == ChannelInfo2.SdcardState.Nocard) {
            // 无卡
            statusTipTv.setText(R.string.dev_sd_no);
            statusTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_notfcard, 0, 0);
            abnormalStartTv.setVisibility(View.GONE);
            normalStartTv.setVisibility(View.GONE);
        } else if (state == ChannelInfo2.SdcardState.Initing) {
            // 初始化中
            statusTipTv.setText(R.string.dev_sd_error_tip);
            abnormalStartTv.setText(R.string.dev_start_initing);
            statusTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_initializing, 0, 0);
            statusTipTv.setVisibility(View.VISIBLE);
            abnormalStartTv.setVisibility(View.VISIBLE);
            // Unclickable so that taps during initialization do not open the confirm dialog again.
            abnormalStartTv.setClickable(false);
            normalStartTv.setVisibility(View.GONE);
        } else {
            // 异常
            statusTipTv.setText(R.string.dev_sd_error_tip);
            statusTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_abnormal, 0, 0);
            abnormalStartTv.setText(R.string.dev_start_init);
            statusTipTv.setVisibility(View.VISIBLE);
            abnormalStartTv.setVisibility(View.VISIBLE);
            abnormalStartTv.setClickable(true);
            normalStartTv.setVisibility(View.GONE);
        }
        // Applied after any branch: for an offline channel both buttons are disabled and greyed
        // out, whatever the card state.
        if (device != null && device.getOnlineState() == ChannelInfo2.ChannelOnlineState.Offline) {
            abnormalStartTv.setEnabled(false);
            abnormalStartTv.setTextColor(getResources().getColor(R.color.lc_no_device_text));
            normalStartTv.setEnabled(false);
            normalStartTv.setTextColor(getResources().getColor(R.color.lc_no_device_text));
        }
    }

    /**
     * 初始化sd卡，初始化完成后，更新sd卡的状态，并且更新界面
     */
    private void startInit() {
        // The view switches to the in-progress look before the request is sent, so the user sees
        // feedback at once and the start button can no longer be tapped; the last setText leaves
        // the label on dev_start_initing.
        normalStartTv.setVisibility(View.GONE);
        abnormalStartTv.setVisibility(View.VISIBLE);
        abnormalStartTv.setText(R.string.dev_start_init);
        abnormalStartTv.setClickable(false);
        statusTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_initializing, 0, 0);
        abnormalStartTv.setText(R.string.dev_start_initing);

        // The request is keyed by the channel UUID, and its result comes back through this
        // handler's handleBusiness.
        ProviderManager.getChannelProvider().refreshChannel(device.getUuid(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                // The reply can arrive after the fragment has been detached; returning here keeps
                // the code from touching views or resources that are no longer attached.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // what == 1 is taken as success, and msg.obj then carries a
                // ChannelInfo2.InitResult.
                if (msg.what == 1) {
                    // 成功
                    ChannelInfo2.InitResult initResult = (ChannelInfo2.InitResult) msg.obj;
                    // For example, StartRecover sets Initing, so showStatus then shows the
                    // unclickable in-progress label. Any InitResult not listed here leaves the
                    // state unchanged and only renders again.
                    if (initResult == ChannelInfo2.InitResult.StartRecover
                            || initResult == ChannelInfo2.InitResult.InRecover) { // 正在初始化，更新成正在初始化
                        device.setSdcardState(ChannelInfo2.SdcardState.Initing);
                    } else if (initResult == ChannelInfo2.InitResult.NoSdcard) { // 无卡
                        device.setSdcardState(ChannelInfo2.SdcardState.Nocard);
                        toast(R.string.dev_sd_card_miss);
                    } else if (initResult == ChannelInfo2.InitResult.AlreadyRecover) { //设备已经在初始化中
                        device.setSdcardState(ChannelInfo2.SdcardState.Nor);
                        toast(R.string.dev_sd_ready_init);
                    } else if (initResult == ChannelInfo2.InitResult.SdcardError) { //sd卡异常
                        device.setSdcardState(ChannelInfo2.SdcardState.Exception);
                        toast(R.string.dev_sd_card_other_error);
                    }
                    showStatus(device.getSdcardState());
                } else {
                    // On failure, arg1 holds an error code that BusinessErrorTip turns into a
                    // message. The state is left as it was, and rendering it again undoes the
                    // in-progress look that startInit set.
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    showStatus(device.getSdcardState());
                }
            }
        });
    }
    

    /**
     * 点击之后弹出dialog
     */
    @Override
    public void onClick(View v) {
        // Both start buttons take the same path: they log a statistics event and then open a
        // confirm dialog whose cancel button does nothing.
        if (v.getId() == R.id.start_abnor_tv || v.getId() == R.id.start_nor_tv) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E15_device_deviceDetail_initDeviceSD", "E15_device_deviceDetail_initDeviceSD");
            new LCAlertDialog.Builder(getActivity())
                    .setTitle(R.string.dev_init_sd_title)
                    .setMessage(R.string.dev_init_sd_message)
                    .setCancelButton(R.string.common_cancel, null)
                    .setConfirmButton(R.string.dev_init, new LCAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(LCAlertDialog dialog, int id, boolean isForbidden) {
                            // Initialization starts only after the user confirms.
                            startInit();
                        }
                    })
                    .create().show(getFragmentManager(), InitDeviceSDFragment.class.getName());
        }
    }


    /**
     * Ignores the intent's contents: every matching broadcast triggers a fresh cache lookup of the
     * current channel.
     */
    class SdStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Replaces the device field with the cached object, so later startInit calls and
                // renders use the updated state.
                device = ProviderManager.getChannelCacheProvider().findChannel(device.getUuid());
                if (device.getSdcardState() == ChannelInfo2.SdcardState.Nor) {
                    // A toast is shown only when the card became normal; the Exception branch is
                    // empty, so no message is shown in that case.
                    toast(R.string.dev_sd_init_success);
                } else if (device.getSdcardState() == ChannelInfo2.SdcardState.Exception) {
                }

                // Uses showStatusAfterInit rather than showStatus, so the offline check is skipped
                // and the Initing state keeps the current tip text.
                showStatusAfterInit(device.getSdcardState());
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据SdcardState来显示不同的界面（正常，异常，初始化中）
     */
    private void showStatusAfterInit(ChannelInfo2.SdcardState state) {
        // Unlike showStatus, the Nor and abnormal branches here make abnormalStartTv clickable
        // again, and no branch changes the visibility of statusTipTv.
        if (state == ChannelInfo2.SdcardState.Nor) {
            statusTipTv.setText(R.string.dev_sd_normal_tip);
            statusTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_normal, 0, 0);
            abnormalStartTv.setText(R.string.dev_start_init);
            abnormalStartTv.setClickable(true);
            normalStartTv.setVisibility(View.VISIBLE);
            abnormalStartTv.setVisibility(View.GONE);
        } else if (state == ChannelInfo2.SdcardState.Nocard) {
            statusTipTv.setText(R.string.dev_sd_no);
            statusTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_notfcard, 0, 0);
            abnormalStartTv.setVisibility(View.GONE);
            normalStartTv.setVisibility(View.GONE);
        } else if (state == ChannelInfo2.SdcardState.Initing) {
            statusTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_initializing, 0, 0);
            abnormalStartTv.setText(R.string.dev_start_initing);
            normalStartTv.setVisibility(View.GONE);
            abnormalStartTv.setVisibility(View.VISIBLE);
        } else {
            statusTipTv.setText(R.string.dev_sd_error_tip);
            statusTipTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.devicemanage_icon_tfcard_abnormal, 0, 0);
            abnormalStartTv.setText(R.string.dev_start_init);
            abnormalStartTv.setClickable(true);
            normalStartTv.setVisibility(View.GONE);
            abnormalStartTv.setVisibility(View.VISIBLE);
        }
    }
}
