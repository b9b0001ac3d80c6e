/*
 * Second step of the password reset: it sends the entered code with the account for checking and,
 * on success, stacks the reset step on top. Its callback is attached when a countdown starts and
 * reacts to the shared controller's results. Results that arrive after the fragment has left its
 * activity are ignored.
 */
package com.mm.android.lc.login;

import android.os.Bundle;

import com.lorreno.controller.request.RequestBuilder;
import com.mm.android.lc.R;
import java.util.Observable;
import java.util.Observer;
import com.mm.android.lc.common.BusinessErrorTip;

public class ForgetPasswordStep2Fragment extends BaseValidateStep2Fragment {

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                goBack();
                break;
        }
    }

    private void goBack() {
        // Pops one level while more than one entry is on the back stack, so back returns to the
        // earlier step; with one or none the activity closes.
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
    public void startCountdown() {
        super.startCountdown();
        // The callback is attached only once a countdown begins, after the base setup.
        controller.addObserver(new ForgetPasswordStep2Callback(this));
    }

    @Override
    public void onValidateSubmit(String validCode, String userName) {
        // The answer comes back later through ForgetPasswordStep2Callback, not as a return value.
        controller.sendRequest(new RequestBuilder()
                        .setAction("lorreno.action.login.ACTION_VERIFY_VALID_CODE")
                        .putParam("account", userName)
                        .putParam("valid_code", validCode)
                        .build()
        );
    }

    final void openResetStep(String verificationCode) {
        ForgetPasswordStep3Fragment fragment = new ForgetPasswordStep3Fragment();
        // The same arguments bundle is reused, so the account and flags from earlier steps travel
        // on with the new code.
        Bundle bundle = getArguments();
        bundle.putString("VALIDATE_PHONE_CODE", verificationCode);
        fragment.setArguments(bundle);
        // Hiding this step and adding the next one to the back stack lets back bring this step
        // back; commitAllowingStateLoss lets the commit go through even after state is saved.
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .hide(this)
                .add(R.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * A verified code opens the reset step with that code; a refusal is shown as its error.
     */
    static class ForgetPasswordStep2Callback implements Observer {
        private final ForgetPasswordStep2Fragment owner;

        ForgetPasswordStep2Callback(ForgetPasswordStep2Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void update(Observable observable, Object result) {
            // Results of a re-requested code belong to the step's own observer.
            if (owner.getActivity() == null
                    || "lorreno.action.login.ACTION_RETRY_REQUEST_VALID_CODE".equals(ValidCodeResults.action(result))) {
                return;
            }
            if (ValidCodeResults.succeeded(result)) {
                owner.openResetStep(ValidCodeResults.param(result, "valid_code"));
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(ValidCodeResults.errorCode(result), owner.getActivity()));
            }
        }
    }
}
