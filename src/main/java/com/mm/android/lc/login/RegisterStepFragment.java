/*
 * Runs the first registration step for a phone number. loadArguments creates a ValidCodeController
 * and registers a RegisterValidateListener on it. requestValidCode checks the number and sends the
 * register action with it as "account". The listener's update either pushes RegisterStep2Fragment
 * or shows the error. The "other ways" link swaps in the email form in place. The arguments Bundle
 * carries the account and its kind on to step two.
 */
package com.mm.android.lc.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.lorreno.controller.ValidCodeController;
import com.lorreno.controller.request.RequestBuilder;
import com.mm.android.lc.R;
import com.mm.android.lc.utils.ActivityUtils;
import java.util.Observable;
import java.util.Observer;
import com.mm.android.lc.common.BusinessErrorTip;

public class RegisterStepFragment extends BaseValidateStepByPhoneFragment {

    /**
     * Created in loadArguments, so requestValidCode depends on loadArguments having run first;
     * before that this is still null.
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
        tvOtherWays.setText(R.string.common_register_email_tip);
        // The icon is given explicit dp_16 square bounds because setCompoundDrawables, unlike its
        // WithIntrinsicBounds variant, draws a drawable only within the bounds already set on it.
        Drawable mailIcon =  getActivity().getResources().getDrawable(R.drawable.icon_mail);
        mailIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_16),
                (int) getResources().getDimension(R.dimen.dp_16));
        tvOtherWays.setCompoundDrawables(mailIcon, null, null, null);
    }

    @Override
    public void loadArguments() {
        super.loadArguments();
        validCodeController = new ValidCodeController();
        validCodeController.addObserver(new RegisterValidateListener(this));
    }

    @Override
    public void requestValidCode(String phone) {
        // Input that ActivityUtils.isPhoneNumber rejects stops here with a toast, so no request is
        // sent for it.
        if (!ActivityUtils.isPhoneNumber(phone)) {
            toast(R.string.bec_no_phone);
            return ;
        }
        sendValidCodeRequest(phone);
    }

    private void sendValidCodeRequest(String phone) {
        validCodeController.sendRequest(new RequestBuilder()
                .setAction("lorreno.action.login.ACTION_REQUEST_VALID_CODE_FOR_REGISTER")
                .addParam("account", phone)
                .build());
    }

    /**
     * Writes the number and IS_PHONE=true into this fragment's arguments and hands them to step
     * two. hide plus addToBackStack keeps this step alive underneath, so Back shows it again. The
     * four animations are enter, exit, pop-enter and pop-exit, in that order.
     */
    final void goToStep2(String phone) {
        RegisterStep2Fragment replacement = new com.mm.android.lc.login.RegisterStep2Fragment();
        Bundle bundle = getArguments();
        bundle.putString("VALIDATE_PHONE_NUMBER", phone);
        bundle.putBoolean("IS_PHONE", true);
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
     * Swaps to the email form with replace and no back-stack entry, so Back does not return to the
     * phone form. Any number stored by an earlier goToStep2 is removed first so it is not carried
     * into the other form.
     */
    @Override
    public void onOtherWaysClick() {
        RegisterStepFragmentByEmail replaceFragment = new RegisterStepFragmentByEmail();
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


    /** A code sent to the number opens step two for it; a refusal is shown as its error. */
    static class RegisterValidateListener implements Observer {
        private final RegisterStepFragment owner;

        RegisterValidateListener(RegisterStepFragment owner) {
            this.owner = owner;
        }

        @Override
        public void update(Observable observable, Object result) {
            // A null activity means the fragment was detached before the reply arrived, so the
            // result is dropped instead of touching a missing activity.
            if (owner.getActivity() == null) {
                return;
            }
            if (ValidCodeResults.succeeded(result)) {
                // The account handed to step two is read from the result, not from the input
                // field.
                owner.goToStep2(ValidCodeResults.param(result, "account"));
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(ValidCodeResults.errorCode(result), owner.getActivity()));
            }
        }
    }
}
