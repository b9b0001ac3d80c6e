/*
 * Shows and changes a device's video encryption state. The device comes from the cache by the
 * DEVICE_UUID argument, and the selected state of encryptionSwitch stands for "on", with the
 * password rows shown only while it is selected. Turning it on goes through a risk dialog, a
 * live-channel check and EncryptionPasswordActivity in setting mode, whose RESULT_OK selects the
 * switch. Turning it off and changing the password both show the password dialog; verifyPassword
 * checks the entry through backupDevice, and onPasswordVerified hands the returned token to
 * stopDevice or to the update page, as updatePasswordMode says. The forget row opens the same
 * activity in forget mode.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.i.BusinessException;
import com.android.business.model.ChannelInfo2;
import com.android.business.model.DeviceInfo;
import com.android.business.model.ScheduleItem;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.commonlib.dialog.VideoEncryptInputDialog;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.List;

public class VideoEncryptionFragment extends BaseFragment implements
        View.OnClickListener, VideoEncryptInputDialog.DialogClickListener {

    /**
     * Null until loadDevice finds the device in the cache; if it stays null the activity is
     * finished.
     */
    private DeviceInfo device;

    private String deviceSncode;

    private RelativeLayout updatePasswordLayout;

    private TextView encryptionSwitch;

    private RelativeLayout forgetPasswordLayout;

    private LinearLayout passwordFunctionLayout;

    /**
     * Created once on first use and reused, so its error tip and progress bar belong to one
     * instance for the fragment's life.
     */
    private VideoEncryptInputDialog inputDialog;

    /**
     * Set to true by the update row and to false by the switch before the dialog opens;
     * onPasswordVerified reads it to decide what the token is for.
     */
    private boolean updatePasswordMode;

    private TextView tipText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_device_encryption, container, false);
        initTitle(view);
        initViews(view);
        // Runs after initViews because it writes to encryptionSwitch, passwordFunctionLayout and
        // tipText.
        loadDevice();
        return view;
    }

    private void initTitle(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_encryption_custom);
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

    private void initViews(View view) {
        encryptionSwitch = (TextView) view.findViewById(R.id.tv_device_encryption);
        updatePasswordLayout = (RelativeLayout) view.findViewById(R.id.rl_update_password);
        forgetPasswordLayout = (RelativeLayout) view.findViewById(R.id.rl_forget_password);
        passwordFunctionLayout = (LinearLayout) view.findViewById(R.id.password_function_layout);
        tipText = (TextView) view.findViewById(R.id.tip);

        encryptionSwitch.setOnClickListener(this);
        updatePasswordLayout.setOnClickListener(this);
        forgetPasswordLayout.setOnClickListener(this);
    }

    private void loadDevice() {
        Bundle bundle = getArguments();
        // A missing key or a cache error both leave device null and end in the finish below.
        if (bundle.containsKey("DEVICE_UUID")) {
            String uuid = bundle.getString("DEVICE_UUID");
            try {
                device = ProviderManager.getDeviceCacheProvider().getDevice(uuid);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        // Returning here skips the view state set below; the view is still returned and shows
        // until the activity closes.
        if (null == device) {
            getActivity().finish();
            return;
        }

        deviceSncode = device.getUid();

        //根据是否加密来显示状态
        setEncryptionEnabled(device.isActive());

        if (device.isWifiEnabled()) {
            tipText.setText(R.string.dev_encryption_tip2);
        } else {
            tipText.setText(R.string.dev_encryption_tip);
        }

    }

    private void setEncryptionEnabled(boolean isEnabled) {
        encryptionSwitch.setSelected(isEnabled);
        passwordFunctionLayout.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }


    private boolean isVideoEncrypted(ChannelInfo2 deviceChannel) {
        // A null channel, or a liveState of 0 or less, gives false.
        return deviceChannel != null && deviceChannel.getLiveState() > 0;
    }

    private boolean hasLiveChannel() {
        // Returns true at the first matching channel; an empty list or a cache error gives false,
        // so the setting flow then goes on without the live warning.
        try {
            //设备下的所有通道
            List<ChannelInfo2> deviceChannels = ProviderManager.getChannelCacheProvider().getChannelsByDevice(device.getUuid());
            for (ChannelInfo2 channelInfo : deviceChannels) {
                //通道正在直播，不能修改
                if (isVideoEncrypted(channelInfo)) {
                    return true;
                }
            }
        } catch (BusinessException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void startSettingPassword() {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("IS_SETTING_PASSWORD", true);
        intent.putExtra("DEVICE_SNCODE", deviceSncode);
        intent.putExtra("DEVICE_UUID", device.getUuid());
        // Started through the fragment for a result, so the reply reaches this fragment's
        // onActivityResult with the static requestCode.
        startActivityForResult(intent, requestCode);
    }

    private void startUpdatePassword(String token) {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("IS_UPDATE_PASSWORD", true);
        intent.putExtra("DEVICE_SNCODE", deviceSncode);
        intent.putExtra("DEVICE_UUID", device.getUuid());
        intent.putExtra("COMMON_ACCESSTOKEN", token);
        // Started from the activity without a request code, so no result comes back to this
        // fragment.
        getActivity().startActivity(intent);
    }

    private void startForgetPassword() {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("IS_FORGET_PASSWORD", true);
        intent.putExtra("DEVICE_SNCODE", deviceSncode);
        intent.putExtra("DEVICE_UUID", device.getUuid());
        getActivity().startActivity(intent);
    }

    private void onEncryptionSwitchClick() {
        // Selected means encryption is on, so a click asks for the password to turn it off;
        // unselected starts the risk warning for turning it on.
        if (isEncryptionSwitchOn()) {
            updatePasswordMode = false;
            showInputDialog();
        } else {
            showRiskTipDialog();
        }
    }

    private boolean isEncryptionSwitchOn() {
        return encryptionSwitch.isSelected();
    }

    @SuppressLint("ResourceAsColor")
    private void showRiskTipDialog() {
        final LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.dev_encryption_risk_tip_title)
                .setTitleColor(R.color.dev_encryption_risk_tip_title_color)
                .setMessage(R.string.dev_encryption_risk_tip_content)
                .setCancelButton(R.string.dev_encryption_risk_tip_cancel, null)
                .setConfirmButton(R.string.dev_encryption_risk_tip_confirm,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean autoDismiss) {
                                // Confirming the risk warning still checks for live channels: a
                                // live one brings a second warning, otherwise the setting page
                                // opens at once.
                                if (hasLiveChannel()) {
                                    showLiveTipDialog();
                                } else {
                                    startSettingPassword();
                                }
                            }
                        })
                .create();
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    private void showLiveTipDialog() {
        final LCAlertDialog dialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.dev_encryption_modify_title)
                .setMessage(R.string.dev_encryption_live_content)
                .setCancelButton(R.string.dev_encryption_live_cancel, null)
                .setConfirmButton(R.string.dev_encryption_live_confirm,
                        new LCAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(LCAlertDialog dialog, int which, boolean autoDismiss) {
                                // Confirming the live warning opens the setting page anyway.
                                startSettingPassword();
                            }
                        })
                .create();
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Static, so shared by every instance; onActivityResult's parameter of the same name shadows
     * it, which is why the field is read through the class name there.
     */
    private static int requestCode = 1000;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from the setting page selects the switch; any other result leaves the
        // view as it was.
        if (requestCode == VideoEncryptionFragment.requestCode && resultCode == Activity.RESULT_OK) {
            setEncryptionEnabled(true);
        }
    }


    private void showInputDialog() {
        if (null == inputDialog) {
            inputDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title,
                    R.string.dev_encryption_modify_content);
            inputDialog.setCancelable(false);
        }
        // Showing a fragment that is already added throws, so the show is skipped while the dialog
        // is added, visible or being removed.
        if (!inputDialog.isAdded() && !inputDialog.isVisible() && !inputDialog.isRemoving()) {
            inputDialog.show(getActivity().getSupportFragmentManager(),
                    inputDialog.getClass().getName());
        }
    }

    @Override
    public void cancel() {
        this.inputDialog.dismiss();
    }

    @Override
    public void confirm(int clickConfirm, String password) {
        // clickConfirm is not read; every confirm goes straight to verification.
        verifyPassword(password);
    }

    public void verifyPassword(final String password) {
        ProviderManager.getDeviceProvider().backupDevice(deviceSncode, password, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // Dropped once the fragment is detached. The progress bar is cleared on every
                // handled outcome, and both error paths leave the dialog open so the user can
                // retry.
                if (!(getActivity() == null || getActivity().isFinishing() || !isAdded())) {
                    if (inputDialog != null) {
                        inputDialog.dismissProgressBar();
                    }
                    // arg1 of 0 means the call went through and obj is a ScheduleItem; isEnabled
                    // tells whether the password matched, and getName holds the token used next.
                    if (msg.arg1 == 0) {
                        ScheduleItem scheduleItem = (ScheduleItem) msg.obj;
                        if (scheduleItem.isEnabled()) {
                            onPasswordVerified(scheduleItem.getName());
                        } else if (inputDialog != null) {
                            inputDialog.showErrorTip(R.string.dev_encryption_password_error);
                        }
                    } else {
                        if (inputDialog != null) {
                            inputDialog.showErrorTip(BusinessErrorTip.getErrorTipInt(msg.arg1));
                        }

                    }

                }
            }
        });
    }

    /**
     * 关闭本地加密
     */
    public void disableEncryption(String password) {
        // Receives the token from onPasswordVerified, not the typed password. Progress is
        // non-cancelable while stopDevice runs and is made cancelable again in the callback.
        setProgressDialogCancelable(false);
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getDeviceProvider().stopDevice(deviceSncode, password, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!(getActivity() == null || getActivity().isFinishing() || !isAdded())) {
                    dissmissProgressDialog();
                    setProgressDialogCancelable(true);
                    // arg1 of 0 deselects the switch and hides the password rows; otherwise the
                    // switch stays on and an error is shown.
                    if (msg.arg1 == 0) {
                        setEncryptionEnabled(false);
                    } else {
                        toast(BusinessErrorTip.getErrorTipInt(msg.arg1));
                    }

                }
            }
        });
    }

    public void onPasswordVerified(String token) {
        if (inputDialog != null && inputDialog.isVisible()) {
            inputDialog.dismiss();
        }
        if (updatePasswordMode) {
            startUpdatePassword(token);
        } else {
            disableEncryption(token);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch logs its statistics event before acting; the update row sets
        // updatePasswordMode itself, while the switch path sets it in onEncryptionSwitchClick.
        int clickId = v.getId();
        if (clickId == R.id.tv_device_encryption) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E23_device_encryption_state", "E23_device_encryption_state");
            onEncryptionSwitchClick();
        } else if (clickId == R.id.rl_update_password) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "E24_device_encryption_update", "E24_device_encryption_update");
            updatePasswordMode = true;
            showInputDialog();
        } else if (clickId == R.id.rl_forget_password) {
            ProviderFactory.getStatisticsProvider().onEvent(getActivity(), "device_encryption_forget", "device_encryption_forget");
            startForgetPassword();
        }
    }

    @Override
    public void onDestroyView() {
        // The view can be torn down after the activity has saved its state, when a plain dismiss
        // would throw, so dismissAllowingStateLoss is used.
        if (null != inputDialog && inputDialog.isVisible()) {
            this.inputDialog.dismissAllowingStateLoss();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
