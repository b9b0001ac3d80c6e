/*
 * Final step of the password reset: it sends the account, the new password and the code. On
 * success it returns the account and password to the calling activity as its result, then closes
 * that activity. The callback is attached once arguments are read, and results that arrive after
 * the fragment has left its activity are dropped.
 */
package com.mm.android.lc.login;

import android.app.Activity;
import android.content.Intent;

import com.lorreno.controller.request.RequestBuilder;
import com.mm.android.lc.R;
import java.util.Observable;
import java.util.Observer;
import com.mm.android.lc.common.BusinessErrorTip;

public class ForgetPasswordStep3Fragment extends BaseValidateStep3Fragment {

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                goBack();
                break;
        }
    }

    private void goBack() {
        // Pops a level while more than one back-stack entry exists; otherwise the activity
        // finishes.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.title_forget_psw;
    }

    @Override
    public int getRegisterButtonTextResId() {
        return R.string.con_more_option_submit;
    }

    @Override
    public void initArguments() {
        super.initArguments();
        // The callback is added after the base argument handling.
        controller.addObserver(new ForgetPasswordStep3Callback(this));
    }

    @Override
    public void onRegisterSubmit(String validateCode, String userName, String password) {
        // The outcome comes back through ForgetPasswordStep3Callback.
        controller.sendRequest(
                new RequestBuilder()
                        .setAction("lorreno.action.login.ACTION_RESET_PASSWORD")
                        .putParam("account", userName)
                        .putParam("password", password)
                        .putParam("valid_code", validateCode)
                        .build()
        );
    }

    final void finishWithCredentials(String userName, String password) {
        Intent intent = new Intent();
        intent.putExtra("USER_NAME", userName);
        intent.putExtra("USER_PASSWORD", password);
        // The caller receives RESULT_OK, with the account under USER_NAME and the new password
        // under USER_PASSWORD.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * After the reset the account and new password go back to the login screen; a refusal is
     * shown as its error.
     */
    static class ForgetPasswordStep3Callback implements Observer {
        private final ForgetPasswordStep3Fragment owner;

        ForgetPasswordStep3Callback(ForgetPasswordStep3Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void update(Observable observable, Object result) {
            if (owner.getActivity() == null) {
                return;
            }
            if (ValidCodeResults.succeeded(result)) {
                // Account and password are read back from the result's params, not from the input
                // fields.
                owner.finishWithCredentials(ValidCodeResults.param(result, "account"), ValidCodeResults.param(result, "password"));
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(ValidCodeResults.errorCode(result), owner.getActivity()));
            }
        }
    }
}
