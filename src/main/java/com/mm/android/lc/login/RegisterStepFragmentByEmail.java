/*
 * Runs the first registration step for an email address, along the same path as the phone form.
 * loadArguments creates a ValidCodeController with a RegisterEmailValidateListener.
 * requestValidCode sends the register action with the address as "account". The listener either
 * opens RegisterStep2Fragment or shows the error. The "other ways" link swaps back to the phone
 * form in place.
 */
package com.mm.android.lc.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.lorreno.controller.ValidCodeController;
import com.lorreno.controller.request.RequestBuilder;
import com.mm.android.lc.R;
import java.util.Observable;
import java.util.Observer;
import com.mm.android.lc.common.BusinessErrorTip;

public class RegisterStepFragmentByEmail extends BaseValidateStepByEmailFragment {

    /**
     * Set in loadArguments; requestValidCode needs that call to have happened first, or this is
     * null.
     */
    private ValidCodeController validCodeController;

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                getActivity().finish();
        }
    }

    @Override
    public boolean shouldShowProtocol() {
        return true;
    }

    @Override
    public boolean showBindJumpIcon() {
        return false;
    }

    @Override
    public int getTitleRes() {
        return R.string.register;
    }

    @Override
    public void styleOtherWays(TextView tvOtherWays) {
        setOtherWaysVisible(true);
        tvOtherWays.setText(R.string.common_register_phone_tip);
        // The phone icon points the link at the phone form. Bounds are set because
        // setCompoundDrawables draws a drawable only within its bounds.
        Drawable mailIcon =  getActivity().getResources().getDrawable(R.drawable.icon_phone);
        mailIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_16),
                (int) getResources().getDimension(R.dimen.dp_16));
        tvOtherWays.setCompoundDrawables(mailIcon, null, null, null);
    }

    @Override
    public void loadArguments() {
        super.loadArguments();
        validCodeController = new ValidCodeController();
        validCodeController.addObserver(new RegisterEmailValidateListener(this));
    }

    @Override
    public void requestValidCode(String email) {
        // The address goes into the request as given; unlike the phone form, no format check runs
        // before sending.
        sendValidCodeRequest(email);
    }

    private void sendValidCodeRequest(String email) {
        validCodeController.sendRequest(new RequestBuilder()
                .setAction("lorreno.action.login.ACTION_REQUEST_VALID_CODE_FOR_REGISTER")
                .addParam("account", email)
                .build());
    }

    /**
     * Stores the address under the same VALIDATE_PHONE_NUMBER key used for numbers, with
     * IS_PHONE=false telling step two which kind it holds. The transaction hides this step and
     * adds step two on the back stack, so Back returns here.
     */
    final void goToStep2(String email) {
        RegisterStep2Fragment replacement = new com.mm.android.lc.login.RegisterStep2Fragment();
        Bundle bundle = getArguments();
        bundle.putString("VALIDATE_PHONE_NUMBER", email);
        bundle.putBoolean("IS_PHONE", false);
        replacement.setArguments(getArguments());
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right
                        , R.anim.slide_out_left
                        , R.anim.slide_left_back_in
                        , R.anim.slide_right_back_out)
                .hide(this)
                .add(R.id.comment, replacement)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Replaces this form with the phone form without a back-stack entry, after dropping any
     * address stored by goToStep2.
     */
    @Override
    public void onOtherWaysClick() {
        RegisterStepFragment replaceFragment = new RegisterStepFragment();
        Bundle bundle = getArguments();
        bundle.remove("VALIDATE_PHONE_NUMBER");
        replaceFragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.comment, replaceFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /** A code sent to the address opens step two for it; a refusal is shown as its error. */
    static class RegisterEmailValidateListener implements Observer {
        private final RegisterStepFragmentByEmail owner;

        RegisterEmailValidateListener(RegisterStepFragmentByEmail owner) {
            this.owner = owner;
        }

        @Override
        public void update(Observable observable, Object result) {
            // The reply is skipped once the fragment has no activity, as after it was detached.
            if (owner.getActivity() == null) {
                return;
            }
            if (ValidCodeResults.succeeded(result)) {
                owner.goToStep2(ValidCodeResults.param(result, "account"));
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(ValidCodeResults.errorCode(result), owner.getActivity()));
            }
        }
    }
}
