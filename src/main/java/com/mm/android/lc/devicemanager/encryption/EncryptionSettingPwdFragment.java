/*
 * Password screen for setting a device's encryption password: back closes the activity, and save
 * sends the serial code and the six-digit entry to DeviceManager.setEncryptPassword, with
 * SetPasswordCallback handling the reply.
 */
package com.mm.android.lc.devicemanager.encryption;

import com.android.business.device.DeviceManager;
import com.mm.android.lc.R;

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
        DeviceManager.getInstance().setEncryptPassword(deviceSnCode, password, new SetPasswordCallback(this, password, deviceSnCode));
    }

}
