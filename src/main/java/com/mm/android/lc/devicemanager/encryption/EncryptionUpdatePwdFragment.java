/*
 * Password screen that changes a device's encryption password through
 * DeviceManager.modifyEncryptPassword, passing an access token when the arguments hold one. Its
 * title reads as setting whenever the IS_FORGET_PASSWORD key is present, as in the bundle passed
 * on after the forget-password check.
 */
package com.mm.android.lc.devicemanager.encryption;

import android.os.Bundle;

import com.android.business.device.DeviceManager;
import com.mm.android.lc.R;

public class EncryptionUpdatePwdFragment extends BaseEncryptionPasswordFragment
{
    @Override
    public int getTitleResId()
    {
        return getArguments().containsKey("IS_FORGET_PASSWORD") ? R.string.dev_encryption_setting_password_title : R.string.dev_encryption_update_password_title;
    }

    @Override
    public void onBackClicked()
    {
        // Mirrors the activity's back key: pop when this screen sits above another fragment,
        // otherwise finish.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1)
        {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        else
        {
            getActivity().finish();
        }
    }

    @Override
    public void onSaveAction()
    {
        showProgressDialog(R.layout.common_progressdialog_layout);
        String deviceSnCode = getDeviceSncode();
        String password = getPassword();
        Bundle b = getArguments();
        // When the screen is opened directly for an update, there is no token and an empty string
        // is sent.
        String token = b.containsKey("COMMON_ACCESSTOKEN") ? b.getString("COMMON_ACCESSTOKEN") : "";
        DeviceManager.getInstance().modifyEncryptPassword(deviceSnCode, password, token, new UpdatePasswordCallback(this, password, deviceSnCode));

    }

}
