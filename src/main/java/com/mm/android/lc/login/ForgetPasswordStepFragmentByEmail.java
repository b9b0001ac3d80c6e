/*
 * Email version of the reset's first step: the same entry screen asks for a reset code for the
 * typed account, and a successful request opens step two with IS_PHONE false. The link swaps back
 * to the phone screen. The controller and its callback are created in loadArguments during view
 * creation and passed to ControllerManager.release when the fragment is destroyed.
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

public class ForgetPasswordStepFragmentByEmail extends BaseValidateStepByEmailFragment {

    private ValidCodeController authController;

    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                // Back closes the activity rather than popping a fragment.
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
        // Tip and dividers are hidden; the link stays, labelled for the phone route.
        setOtherWaysVisible(false);
        otherWaysTV.setText(R.string.common_forget_phone_tip);
    }

    @Override
    public void loadArguments() {
        super.loadArguments();
        authController = new ValidCodeController();
        authController.addObserver(new ForgetPasswordStepByEmailCallback(this));
    }

    @Override
    public void requestValidCode(String phoneNumber) {
        // phoneNumber is whatever the input holds here; it is sent as the account under the same
        // action the phone screen uses.
        authController.sendRequest(
                new RequestBuilder().setAction("lorreno.action.login.ACTION_REQUEST_VALID_CODE_FOR_FORGET_PASSWORD")
                        .putParam("account", phoneNumber)
                        .build()
        );
    }

    void openStep2(String phoneNumber) {
        ForgetPasswordStep2Fragment fragment = new ForgetPasswordStep2Fragment();
        // Writing into the shared bundle also changes this fragment's arguments; IS_PHONE false
        // marks the email route for step two.
        Bundle bundle = getArguments();
        bundle.putString("VALIDATE_PHONE_NUMBER", phoneNumber);
        bundle.putBoolean("IS_PHONE", false);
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
        ForgetPasswordStepFragment fragment = new ForgetPasswordStepFragment();
        Bundle bundle = getArguments();
        // Dropping the stored account keeps the phone screen's input empty; the replace adds no
        // back-stack entry.
        bundle.remove("VALIDATE_PHONE_NUMBER");
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.comment, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Released before the base teardown runs.
        com.lorreno.controller.ControllerManager.release(authController);
        super.onDestroy();
    }

    /**
     * A code sent to the account opens step two for it; a refusal is shown as its error.
     */
    static class ForgetPasswordStepByEmailCallback implements Observer {
        private final ForgetPasswordStepFragmentByEmail owner;

        ForgetPasswordStepByEmailCallback(ForgetPasswordStepFragmentByEmail owner) {
            this.owner = owner;
        }

        @Override
        public void update(Observable observable, Object result) {
            if (owner.getActivity() == null) {
                return;
            }
            if (ValidCodeResults.succeeded(result)) {
                // The account for step two is taken from the result params.
                owner.openStep2(ValidCodeResults.param(result, "account"));
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(ValidCodeResults.errorCode(result), owner.getActivity()));
            }
        }
    }
}
