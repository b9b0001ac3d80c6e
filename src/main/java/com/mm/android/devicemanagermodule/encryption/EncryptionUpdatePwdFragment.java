/*
 * Changes the encryption password, either opened directly for an update or stacked over the forget
 * page after SMS recovery. Save sends the new entry through setDeviceLocation and, on success,
 * updates local device records and closes the activity.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.devicemanagermodule.R;

public class EncryptionUpdatePwdFragment extends BaseEncryptionPasswordFragment {

    @Override
    public int getTitleResId() {
        Bundle arguments = getArguments();
        // The forget flow's arguments carry IS_FORGET_PASSWORD, so the recovery path shows the
        // setting title and the direct update path the update title.
        return arguments.containsKey("IS_FORGET_PASSWORD") ? R.string.dev_encryption_setting_password_title : R.string.dev_encryption_update_password_title;
    }

    @Override
    public void onBackClick() {
        // Two or more entries means this page sits over the forget page, so back returns there;
        // otherwise back finishes the activity.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void save() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        setProgressDialogCancelable(false);
        final String sncode = getDeviceSncode();
        final String password = getPassword();
        Bundle arguments = getArguments();
        final String token = arguments.containsKey("COMMON_ACCESSTOKEN") ? arguments.getString("COMMON_ACCESSTOKEN") : "";
        // The new key goes up as AddSecretKey (deviceId, channelId, key), the same request that
        // sets a first password; that request has no field for the access token.
        ProviderManager.getDeviceProvider().setDeviceLocation(getDeviceUuid(), "", password, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!(getActivity() == null || getActivity().isFinishing() || !isAdded())) {
                    dissmissProgressDialog();
                    // Success is taken from what alone; obj is not read. No result is set, and
                    // neither caller starts this activity for a result.
                    if (msg.what == 1) {
                        toast(R.string.dev_encryption_update_success);
                        ProviderManager.getDeviceProvider().changeDevicePassword(sncode, password);
                        ProviderManager.getDeviceProvider().setDeviceFlag(sncode, !TextUtils.isEmpty(password));
                        getActivity().finish();
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }

}
