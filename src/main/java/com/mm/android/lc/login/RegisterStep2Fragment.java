/*
 * Provides the second registration step on top of BaseValidateStep2Fragment. It sends the entered
 * code and account to the controller for checking. The observer added in startCountdown receives
 * the reply, and a verified code opens step three in the same container with the code added to the
 * shared arguments. The back button on the title pops this step, or finishes the activity when
 * there is nothing left to pop.
 */
package com.mm.android.lc.login;

import android.os.Bundle;

import com.mm.android.lc.R;
import java.util.Observable;
import java.util.Observer;
import com.mm.android.lc.common.BusinessErrorTip;

public class RegisterStep2Fragment extends BaseValidateStep2Fragment {


    @Override
    public int getTitleResId() {
        return R.string.register;
    }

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
     * With more than one back stack entry the top entry is popped; with one or none the activity
     * finishes.
     */
    private void goBack() {
        if (this.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        } else {
            this.getActivity().finish();
        }
    }

    @Override
    public void startCountdown() {
        super.startCountdown();
        // The observer is added after the base class starts the countdown; the controller's
        // replies reach it.
        controller.addObserver(new CountdownCallback(this));
    }

    @Override
    public void onValidateSubmit(String code,String account) {
        // The reply reaches CountdownCallback, which opens step three or shows the error.
        this.controller.sendRequest(
                new com.lorreno.controller.request.RequestBuilder()
                        .setAction("lorreno.action.login.ACTION_VERIFY_VALID_CODE")
                        .put("account", account)
                        .put("valid_code", code)
                        .build());
    }

    final void goToStep3(String confirmPsw) {

        RegisterStep3Fragment step3Fragment = new RegisterStep3Fragment();
        // This reuses this fragment's arguments bundle, so arguments must have been set. The code
        // is added under VALIDATE_PHONE_CODE before the bundle goes to step three.
        Bundle bundle=this.getArguments();
        bundle.putString("VALIDATE_PHONE_CODE", confirmPsw);
        step3Fragment.setArguments(bundle);

        // Step two is hidden, not removed, and the transaction goes on the back stack, so popping
        // it shows step two again. commitAllowingStateLoss also commits after the state is saved,
        // where commit() would throw.
        this.getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .hide(this)
                .add(R.id.comment,step3Fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }


    /**
     * A verified code opens step three with it; a refusal is shown as its error. Results of a
     * re-requested code belong to the step's own observer.
     */
    static class CountdownCallback implements Observer {
        private final RegisterStep2Fragment owner;

        CountdownCallback(RegisterStep2Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void update(Observable observable, Object result) {
            // Replies to the re-request action are left to the base step's own observer.
            if (owner.getActivity() == null
                    || "lorreno.action.login.ACTION_RETRY_REQUEST_VALID_CODE".equals(ValidCodeResults.action(result))) {
                return;
            }
            if (ValidCodeResults.succeeded(result)) {
                owner.goToStep3(ValidCodeResults.param(result, "valid_code"));
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(ValidCodeResults.errorCode(result), owner.getActivity()));
            }
        }
    }
}
