package com.mm.android.lc.devicemanager.encryption;

import android.app.Activity;
import android.os.Message;
import com.mm.android.lc.common.BusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

import com.android.business.manager.DeviceManager;
import com.mm.android.lc.R;

/**
 * Sets a device encryption password for the first time.
 */
public class EncryptionSettingPwdFragment extends BaseEncryptionPasswordFragment
{

    @Override
    public int getTitleResId()
    {
        return R.string.dev_encryption_setting_password_title;
    }

    @Override
    public void onBackClicked()
    {
        getActivity().finish();
    }

    @Override
    public void onSaveAction()
    {
        showProgressDialog(R.layout.common_progressdialog_layout);
        String deviceSnCode = getDeviceSncode();
        String password = getPassword();
        // The callback receives the password and serial used for this request.
        DeviceManager.getInstance().setEncryptPassword(deviceSnCode, password, new SetPasswordCallback(this, password, deviceSnCode));
    }

    /** A set password closes the screen with RESULT_OK. */
    static class SetPasswordCallback extends BusinessHandler
    {
        private final EncryptionSettingPwdFragment fragment;

        SetPasswordCallback(EncryptionSettingPwdFragment fragment, String password, String deviceSnCode)
        {
            this.fragment = fragment;
        }

        @Override
        public void handleBusiness(Message msg)
        {
            if (!fragment.isAdded() || fragment.getActivity().isFinishing())
            {
                return;
            }
            fragment.dissmissProgressDialog();
            if (msg.what == 1)
            {
                fragment.toast(R.string.dev_encryption_setting_success);
                fragment.getActivity().setResult(Activity.RESULT_OK);
                fragment.getActivity().finish();
            }
            else
            {
                fragment.toast(BusinessErrorTip.getErrorTip(msg.arg1, fragment.getActivity()));
            }
        }
    }
}
