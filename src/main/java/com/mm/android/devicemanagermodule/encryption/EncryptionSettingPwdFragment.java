/*
 * Sets a first encryption password: save sends the entry through setDeviceLocation and, on
 * success, updates local device records and returns RESULT_OK to the caller.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.devicemanagermodule.R;

public class EncryptionSettingPwdFragment extends BaseEncryptionPasswordFragment {

    @Override
    public int getTitleResId() {
        return R.string.dev_encryption_setting_password_title;
    }

    @Override
    public void onBackClick() {
        // Back closes the whole activity instead of popping the back stack.
        getActivity().finish();
    }

    @Override
    public void save() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        setProgressDialogCancelable(false);
        // Values are captured before the async call, so the callback works with what was sent.
        final String sncode = getDeviceSncode();
        final String uuid = getDeviceUuid();
        final String password = getPassword();
        ProviderManager.getDeviceProvider().setDeviceLocation(uuid, "", password, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!(getActivity() == null || getActivity().isFinishing() || !isAdded())) {
                    dissmissProgressDialog();
                    // A what of 1 means a reply arrived, and obj is a Boolean telling whether the
                    // password was taken; any other what shows the error text for arg1.
                    if (msg.what == 1) {
                        if ((Boolean) msg.obj) {
                            toast(R.string.dev_encryption_setting_success);
                            ProviderManager.getDeviceProvider().changeDevicePassword(sncode, password);
                            ProviderManager.getDeviceProvider().setDeviceFlag(sncode, !TextUtils.isEmpty(password));
                            ProviderManager.getDeviceProvider().removeDeviceEntry(uuid);
                            // RESULT_OK is what VideoEncryptionFragment.onActivityResult checks
                            // before selecting its switch.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else {
                            toast(R.string.main_set_failed);
                        }
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1,getActivity()));
                    }
                }
            }
        });
    }

}
