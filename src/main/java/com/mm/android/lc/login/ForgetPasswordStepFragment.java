/*
 * First step of the password reset by phone: the shared entry screen, with no agreement row and no
 * jump icon, asks for a reset code for the typed account. A successful request opens step two
 * carrying that account, and the other-ways link swaps this screen for the email version. Its
 * controller and callback are created in loadArguments, which the base calls from onCreateView, so
 * requestValidCode works only once the view exists.
 */
package com.mm.android.lc.login;

import android.os.Bundle;
import android.widget.TextView;

import com.lorreno.controller.ValidCodeController;
import com.lorreno.controller.request.RequestBuilder;
import com.mm.android.lc.R;
import java.util.Observable;
import java.util.Observer;
import com.mm.android.lc.common.BusinessErrorTip;

public class ForgetPasswordStepFragment extends BaseValidateStepByPhoneFragment {

    private ValidCodeController authController;

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                // Back here closes the whole activity instead of popping a fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public boolean shouldShowProtocol() {
        return false;
    }

    @Override
    public boolean showBindJumpIcon() {
        return false;
    }

    @Override
    public int getTitleRes() {
        return R.string.title_forget_psw;
    }

    @Override
    public void styleOtherWays(TextView otherWaysTV) {
        // Only the tip and divider lines are hidden; the link stays, relabelled for the email
        // route.
        setOtherWaysVisible(false);
        otherWaysTV.setText(R.string.common_forget_email_tip);
    }

    @Override
    public void loadArguments() {
        super.loadArguments();
        authController = new ValidCodeController();
        authController.addObserver(new ForgetPasswordStepCallback(this));
    }

    @Override
    public void requestValidCode(String phoneNumber) {
        authController.sendRequest(
                new RequestBuilder().setAction("lorreno.action.login.ACTION_REQUEST_VALID_CODE_FOR_FORGET_PASSWORD")
                        .putParam("account", phoneNumber)
                        .build()
        );
    }

    void openStep2(String phoneNumber) {
        ForgetPasswordStep2Fragment fragment = new ForgetPasswordStep2Fragment();
        // The bundle object is shared, so the number and IS_PHONE true are written into this
        // fragment's own arguments too.
        Bundle bundle = getArguments();
        bundle.putString("VALIDATE_PHONE_NUMBER", phoneNumber);
        bundle.putBoolean("IS_PHONE", true);
        fragment.setArguments(getArguments());
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .hide(this)
                .add(R.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onOtherWaysClick() {
        ForgetPasswordStepFragmentByEmail fragment = new ForgetPasswordStepFragmentByEmail();
        Bundle bundle = getArguments();
        // Removing the number keeps the email screen's loadArguments from prefilling it; replace
        // adds no back-stack entry, so back does not return here.
        bundle.remove("VALIDATE_PHONE_NUMBER");
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A code sent to the account opens step two for it; a refusal is shown as its error.
     */
    static class ForgetPasswordStepCallback implements Observer {
        private final ForgetPasswordStepFragment owner;

        ForgetPasswordStepCallback(ForgetPasswordStepFragment owner) {
            this.owner = owner;
        }

        @Override
        public void update(Observable observable, Object result) {
            if (owner.getActivity() == null) {
                return;
            }
            if (ValidCodeResults.succeeded(result)) {
                // The account sent to step two comes from the result params.
                owner.openStep2(ValidCodeResults.param(result, "account"));
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(ValidCodeResults.errorCode(result), owner.getActivity()));
            }
        }
    }
}
