/*
 * Final step of binding a phone number or email to the account. It sends the entered code to
 * AccountInfoManager.bindAccount and, on success, finishes the activity with RESULT_OK. IS_PHONE,
 * defaulting to true, decides whether the account travels as the phone or the email, with the
 * other sent as an empty string.
 */
package com.mm.android.lc.login;

import com.android.business.account.AccountInfoManager;
import com.mm.android.lc.R;
import android.app.Activity;
import android.os.Message;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

public class AccountBindStep2Frgment extends BaseValidateStep2Fragment {

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
        case 0:
            popOrFinish();
            break;
        default:
            break;
        }
    }

    /**
     * Pops the back stack while it holds more than one entry; otherwise there is nothing to go
     * back to, so the activity is finished.
     */
    private void popOrFinish() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public int getTitleResId() {
        // The email title is used only when IS_PHONE is present and false. A missing key falls
        // back to the phone title, matching the default of true in onValidateSubmit.
        return getArguments().containsKey("IS_PHONE") && !getArguments().getBoolean("IS_PHONE") ? R.string.bind_email_title : R.string.bind_phone_title;
    }

    /**
     * The progress dialog opened here is closed by BindAccountCallback before it looks at the
     * result.
     */
    @Override
    public void onValidateSubmit(String validateCode, String accout) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        String phone;
        String email;
        if (getArguments().getBoolean("IS_PHONE", true)) {
            phone = accout;
            email = "";
        } else {
            phone = "";
            email = accout;
        }
        bindAccount(phone, email, validateCode); 
    }

    private void bindAccount(String phone, String email, String code) {
        AccountInfoManager.getInstance().bindAccount(phone, email, code, new BindAccountCallback(this, phone, email));
    }

    /**
     * A bound account closes the flow with RESULT_OK; a refusal is shown as its error.
     */
    static class BindAccountCallback extends LCBusinessHandler {
        private final AccountBindStep2Frgment owner;

        /** The phone and email (one of them empty) were sent with the bind request. */
        BindAccountCallback(AccountBindStep2Frgment owner, String phone, String email) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            // A detached fragment drops the result, including the dialog dismissal.
            if (owner.getActivity() == null) {
                return;
            }
            owner.dissmissProgressDialog();
            // what == 1 ends the flow with RESULT_OK. Any other value shows the error text that
            // BusinessErrorTip maps from arg1.
            if (msg.what == 1) {
                owner.getActivity().setResult(Activity.RESULT_OK);
                owner.getActivity().finish();
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }
}
