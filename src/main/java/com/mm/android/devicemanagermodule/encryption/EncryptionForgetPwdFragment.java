/*
 * Recovers an encryption password by SMS code. The send action posts the account and code through
 * unlockDevice, and an accepted reply yields a token that opens EncryptionUpdatePwdFragment over
 * this page. Layout, title and button ids reach ValidCodeBaseFragment through the getter
 * overrides.
 */
package com.mm.android.devicemanagermodule.encryption;

import android.os.Message;
import android.view.View;

import com.android.business.model.ScheduleItem;
import com.android.business.provider.ProviderManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.devicemanagermodule.R;
import com.mm.android.devicemanagermodule.ValidCodeBaseFragment;

public class EncryptionForgetPwdFragment extends ValidCodeBaseFragment {

    @Override
    protected void initContentView(View parent) {

    }

    @Override
    protected int getSendButtonId() {
        return R.id.update_auth_code;
    }

    @Override
    protected void onSendCodeClick() {
        refreshSendState();
    }

    /**
     * Opens a progress dialog, reads the account and code from the base class and sends them; the
     * callback closes the dialog.
     */
    public void refreshSendState() {
        showProgressDialog(R.layout.common_progressdialog_layout);

        final String account = getAccount();
        String validCode = getValidCode();
        ProviderManager.getDeviceProvider().unlockDevice(account, validCode, new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after the user has left is dropped unless the fragment is
                // still attached to a live activity.
                if (!(getActivity() == null || getActivity().isFinishing() || !isAdded())) {
                    dissmissProgressDialog();
                    // arg1 of 0 means the call went through; the ScheduleItem then tells whether
                    // the code was accepted, and getName carries the token.
                    if (msg.arg1 == 0) {
                        ScheduleItem scheduleItem = (ScheduleItem) msg.obj;
                        if (scheduleItem.isEnabled()) {
                            openUpdatePage(scheduleItem.getName());
                        } else {
                            toast(R.string.dev_encryption_sms_valid_error);
                        }
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }

                }
            }
        });

    }

    private void openUpdatePage(String token) {
        EncryptionUpdatePwdFragment fragment = new EncryptionUpdatePwdFragment();
        // The token goes into this fragment's own arguments and that same bundle is handed on, so
        // the update page also sees the intent extras, including IS_FORGET_PASSWORD, which picks
        // its title.
        getArguments().putString("COMMON_ACCESSTOKEN", token);
        fragment.setArguments(getArguments());
        // This page is hidden, not replaced, and the add goes on the back stack, so back returns
        // here; commitAllowingStateLoss lets the commit run from the async callback.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .hide(EncryptionForgetPwdFragment.this).add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    protected int getCenterResId() {
        return R.string.dev_encryption_forget_password_title;
    }

    @Override
    protected int getLeftResId() {
        return R.drawable.common_title_back;
    }

    @Override
    protected void leftCommonTitleClick() {
        getActivity().finish();
    }

    @Override
    protected int getRightResId() {
        return 0;
    }

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_encryption_forget_password;
    }

    @Override
    protected int getCommonTitleId() {
        return R.id.title;
    }
}
