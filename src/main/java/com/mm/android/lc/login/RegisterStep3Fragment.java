/*
 * Provides the final registration step on top of BaseValidateStep3Fragment. It sends the account,
 * the new password, the verified code and an empty nick name as a register request. The observer
 * added in initArguments receives the reply. Success returns RESULT_OK with the name and password
 * as USER_NAME and USER_PASSWORD, the extras LoginFragment's onActivityResult reads to log in, and
 * finishes the activity; failure shows a toast.
 */
package com.mm.android.lc.login;

import android.app.Activity;
import android.content.Intent;

import com.mm.android.lc.R;
import java.util.Observable;
import java.util.Observer;
import com.mm.android.lc.common.BusinessErrorTip;

public class RegisterStep3Fragment extends BaseValidateStep3Fragment{
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                this.goBack();
                break;
            default:
                break;
        }
    }

    /**
     * With more than one back stack entry the top step is popped; otherwise the activity finishes.
     */
    private void goBack() {
        if (this.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        } else {
            this.getActivity().finish();
        }
    }



    @Override
    public void initArguments() {
        super.initArguments();
        // The observer is added after the base arguments are read; the controller's replies reach
        // it.
        this.controller.addObserver(new InitArgumentsCallback(this));
    }
    @Override
    public int getTitleResId() {
        return R.string.register;
    }

    @Override
    public int getRegisterButtonTextResId() {
        return R.string.register;
    }

    @Override
    public void onRegisterSubmit(String phoneCode,String account,String newPwd) {
        // The nick name is sent empty.
        controller.sendRequest(new com.lorreno.controller.request.RequestBuilder()
                .setAction("lorreno.action.login.ACTION_REGISTER_ACCOUNT")
                .put("account", account)
                .put("password", newPwd)
                .put("valid_code", phoneCode)
                .put("nick_name","")
                .build());
    }

    final void setResultAndFinish(String loginName, String loginPassword) {
        Intent it = new Intent();
        it.putExtra("USER_NAME", loginName);
        it.putExtra("USER_PASSWORD", loginPassword);
        // The result is set before finish() so the launching screen receives the name and
        // password.
        this.getActivity().setResult(Activity.RESULT_OK, it);
        this.getActivity().finish();
    }


    /**
     * A registered account goes back to the login screen with its name and password; a refusal
     * is shown as its error.
     */
    static class InitArgumentsCallback implements Observer {
        private final RegisterStep3Fragment owner;

        InitArgumentsCallback(RegisterStep3Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void update(Observable observable, Object result) {
            if (owner.getActivity() == null) {
                return;
            }
            if (ValidCodeResults.succeeded(result)) {
                owner.setResultAndFinish(ValidCodeResults.param(result, "account"), ValidCodeResults.param(result, "password"));
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(ValidCodeResults.errorCode(result), owner.getActivity()));
            }
        }
    }
}
