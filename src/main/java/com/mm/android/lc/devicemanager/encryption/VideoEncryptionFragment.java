/*
 * Shows the video encryption setting of one device, found by the serial code in the fragment
 * arguments, and lets the user turn encryption on or off, change the password or recover it.
 * Turning it on goes through a risk dialog. Turning it off or changing the password goes through
 * the shared input dialog, and the updatingPassword flag set just before that dialog opens decides
 * what onPasswordEntered does with the password. The selected state of encryptionTv holds the
 * on/off state on screen and also shows or hides the password management rows. A set-password
 * screen started for a result turns that state on when it returns OK.
 */
package com.mm.android.lc.devicemanager.encryption;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.entity.ChannelInfo2;
import com.android.business.entity.DeviceInfo;
import com.android.business.exception.BusinessException;
import com.android.business.manager.ChannelManager;
import com.android.business.manager.DeviceManager;
import com.example.dhcommonlib.util.EventTracker;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;
import com.mm.android.lc.mediaplay.ui.VideoEncryptInputDialog;

import java.util.List;

public class VideoEncryptionFragment extends BaseFragment implements View.OnClickListener, VideoEncryptInputDialog.InputListener {

    private RelativeLayout updatePasswordRl;
    private RelativeLayout forgetPasswordRl;
    private TextView encryptionTv;
    private TextView tipTv;

    /** 密码管理ui */
    private LinearLayout passwordFunctionLayout;

    /**
     * Set from the DEVICE_SNCODE argument and passed to every manager call and screen started
     * here. If the key is absent it stays null, no device is found and the host activity closes.
     */
    String deviceSnCode;
    private DeviceInfo device;

    /**
     * Static, so every instance shares it. startSetPasswordActivity uses this value (1000) and
     * onActivityResult checks for the same value.
     */
    private static int requestCode = 1000;

    /**
     * True when the input dialog was opened from the change-password row and false when it was
     * opened from the encryption toggle. Each path sets it before calling showInputDialog, so a
     * cancelled dialog leaves no stale value.
     */
    private boolean updatingPassword;

    /**
     * Created lazily on first use and reused after that. This fragment is passed in as its
     * listener.
     */
    VideoEncryptInputDialog inputDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_encryption, container, false);
        initTitle(view);
        initViews(view);
        // Must run after initViews, because it writes to encryptionTv, tipTv and the password
        // layout.
        loadDevice();
        return view;
    }

    private void initTitle(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.title);
        title.setTitleBar(R.drawable.common_title_back, 0, R.string.dev_encryption_custom);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                // Only title index 0 is handled; it closes the host activity.
                if (i == 0) {
                    getActivity().finish();
                }
            }
        });
    }

    private void initViews(View view) {
        encryptionTv = (TextView) view.findViewById(R.id.tv_device_encryption);
        updatePasswordRl = (RelativeLayout) view.findViewById(R.id.rl_update_password);
        forgetPasswordRl = (RelativeLayout) view.findViewById(R.id.rl_forget_password);
        passwordFunctionLayout = (LinearLayout) view.findViewById(R.id.password_function_layout);
        tipTv = (TextView) view.findViewById(R.id.tip);

        encryptionTv.setOnClickListener(this);
        updatePasswordRl.setOnClickListener(this);
        forgetPasswordRl.setOnClickListener(this);
    }

    private void loadDevice() {
        Bundle bundle = getArguments();
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        if (bundle.containsKey("DEVICE_SNCODE")) {
            deviceSnCode = bundle.getString("DEVICE_SNCODE");
            try {
                device = DeviceManager.getInstance().getDevice(deviceSnCode);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
        }

        // Closes the activity early, but the inflated view is still returned to onCreateView.
        if (device == null) {
            getActivity().finish();
            return;
        }

        setEncryptionState(device.isEncrypted());
        // The tip text depends on whether the device already has a password, not on whether
        // encryption is on.
        if (device.isPasswordSet()) {
            tipTv.setText(R.string.dev_encryption_tip2);
        } else {
            tipTv.setText(R.string.dev_encryption_tip);
        }
    }

    private void showInputDialog() {
        if (inputDialog == null) {
            inputDialog = new VideoEncryptInputDialog(this, R.string.dev_encryption_modify_title, R.string.dev_encryption_modify_content);
            inputDialog.setCancelable(false);
        }
        // Stops a second show while the same dialog instance is already added, showing or being
        // removed, for example after a quick double tap.
        if (inputDialog.isAdded() || inputDialog.isVisible() || inputDialog.isRemoving()) {
            return;
        }
        inputDialog.show(getActivity().getSupportFragmentManager(), inputDialog.getClass().getName());
    }

    @SuppressLint("ResourceAsColor")
    private void showRiskTipDialog() {
        LCAlertDialog alertDialog;
        alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.dev_encryption_risk_tip_title)
                .setTitleColor(R.color.dev_encryption_risk_tip_title_color)
                .setMessage(R.string.dev_encryption_risk_tip_content)
                .setLeftButton(R.string.dev_encryption_risk_tip_cancel, null)
                .setRightButton(R.string.dev_encryption_risk_tip_confirm, new RiskTipConfirmListener(this)).create();
        alertDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    final void showLiveTipDialog() {
        LCAlertDialog liveAlertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(R.string.dev_encryption_modify_title)
                .setMessage(R.string.dev_encryption_live_content)
                .setLeftButton(R.string.dev_encryption_live_cancel, null)
                .setRightButton(R.string.dev_encryption_live_confirm, new LiveTipConfirmListener(this)).create();
        liveAlertDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    public void onInputCancelled() {
        inputDialog.dismiss();
    }

    /**
     * The type argument is ignored; every submission goes to updatePassword.
     */
    @Override
    public void onPasswordSubmitted(int type) {
        updatePassword();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_device_encryption:
                EventTracker.track(getActivity(), "device_encryption_state", "device_encryption_state");
                toggleEncryption();
                break;
            case R.id.rl_update_password:
                EventTracker.track(getActivity(), "device_encryption_update", "device_encryption_update");
                updatingPassword = true;
                showInputDialog();
                break;
            case R.id.rl_forget_password:
                EventTracker.track(getActivity(), "device_encryption_forget", "device_encryption_forget");
                startForgetPasswordActivity();
                break;
            default:
                break;
        }

    }

    /**
     * Returns true at the first channel of this device whose expiry is still in the future. An
     * empty list or a BusinessException gives false.
     */
    final boolean hasUnexpiredItem() {
        List<ChannelInfo2> channels;
        try {
            channels = ChannelManager.getInstance().getChannels(deviceSnCode);
            for (ChannelInfo2 channelInfo : channels) {
                if (isUnexpired(channelInfo)) {
                    return true;
                }
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isUnexpired(ChannelInfo2 channel){
        long currentTime = System.currentTimeMillis();
        // The expiry time is multiplied by 1000 to compare it with the clock in milliseconds; the
        // 1000L keeps the product in long arithmetic. For example, an expiry of 5 becomes 5000 ms.
        // A null channel counts as expired.
        return channel != null && channel.getExpireTime() * 1000L > currentTime;
    }

    private void toggleEncryption() {
        // The view's selected flag is used as the current encryption state.
        if (isEncryptionSelected()) {//加密开关为打开状态，需要可以关闭
            updatingPassword = false;
            showInputDialog();
        } else {//加密是未打开状态，需要去打开它
            showRiskTipDialog();//弹出风险提示
        }
    }

    private void startUpdatePasswordActivity(String pwd) {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("IS_UPDATE_PASSWORD", true);
        intent.putExtra("DEVICE_SNCODE", deviceSnCode);
        // The entered password travels under the COMMON_ACCESSTOKEN key. The screen is started
        // through the activity with no result, so onActivityResult here never sees it.
        intent.putExtra("COMMON_ACCESSTOKEN", pwd);
        getActivity().startActivity(intent);
    }

    private void startForgetPasswordActivity() {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("IS_FORGET_PASSWORD", true);
        intent.putExtra("DEVICE_SNCODE", deviceSnCode);
        getActivity().startActivity(intent);
    }

    private boolean isEncryptionSelected() {
        return encryptionTv.isSelected();
    }

    private void setEncryptionState(boolean isEncryption) {
        encryptionTv.setSelected(isEncryption);
        // The password rows are shown only while encryption is on.
        passwordFunctionLayout.setVisibility(isEncryption ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the set-password screen is acted on; any other code or result
        // leaves the state unchanged.
        if (requestCode == VideoEncryptionFragment.requestCode && resultCode == Activity.RESULT_OK) {
            setEncryptionState(true);
        }
    }

    /**
     * Does nothing if the input dialog was never created. Otherwise it shows loading in the dialog
     * and sends its password asynchronously, and UpdatePasswordListener holds this fragment for
     * the reply.
     */
    public void updatePassword() {
        if (inputDialog != null) {
            inputDialog.showLoading();

            String newPwd = inputDialog.getPassword();
            DeviceManager.getInstance().updatePassword(deviceSnCode, newPwd, new UpdatePasswordListener(this));
        }
    }

    final void startSetPasswordActivity() {
        Intent intent = new Intent(getActivity(), EncryptionPasswordActivity.class);
        intent.putExtra("IS_SETTING_PASSWORD", true);
        intent.putExtra("DEVICE_SNCODE", deviceSnCode);
        // Started from the fragment rather than the activity, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    public void enableEncryption( String pwd) {
        // The progress dialog is shown before the asynchronous call and is not closed in this
        // method.
        showProgressDialog(R.layout.common_progressdialog_layout);
        DeviceManager.getInstance().setPassword(deviceSnCode, pwd, new SetPasswordListener(this));
    }

    /**
     * Assumes inputDialog exists. The dialog is closed first, then updatingPassword sends the
     * password either to the update screen or to setPassword, which turns encryption on.
     */
    public void onPasswordEntered(String password) {
        inputDialog.dismiss();
        if (updatingPassword) {
            startUpdatePasswordActivity(password);
        } else {
            enableEncryption(password);
        }
    }
}
