/*
 * First step of binding a phone number. A number that passes ActivityUtils.isPhoneNumber gets a
 * code requested from AccountInfoManager, BindService then checks it, and only when both succeed
 * does gotoStep2 open AccountBindStep2Frgment. One progress dialog spans both requests:
 * RequestPhoneCodeCallback leaves it open on success and CheckPhoneBoundCallback closes it. The
 * other-ways entry and the jump icon are hidden.
 */
package com.mm.android.lc.login;

import android.os.Bundle;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.bind.BindService;
import com.mm.android.lc.R;
import com.mm.android.lc.utils.ActivityUtils;
import android.os.Message;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

public class AccountBindStepFragment extends BaseValidateStepByPhoneFragment {
    /**
     * Only id 0 is handled; it closes the whole bind flow.
     */
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
        case 0:
            getActivity().finish();
            break;
        default:
            break;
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
        return R.string.bind_phone_title;
    }

    @Override
    public void styleOtherWays(TextView textView) {
        setOtherWaysVisible(false);
    }

    @Override
    public void onOtherWaysClick() {
    }

    /**
     * A number failing the check shows a toast, and no request or dialog is started.
     */
    @Override
    public void requestValidCode(String phone) {
        if (!ActivityUtils.isPhoneNumber(phone)) {
            toast(R.string.bec_no_phone);
        } else {
            requestPhoneCode(phone);
        }
    }

    private void requestPhoneCode(final String phoneNum) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        AccountInfoManager.getInstance().requestValidCode(phoneNum, new RequestPhoneCodeCallback(this, phoneNum));
    }


    protected void checkPhoneBound(final String phone) {
        BindService.getInstance().checkBound(phone, new CheckPhoneBoundCallback(this, phone));
    }

    /**
     * getArguments returns this step's own Bundle, so step two receives the same object, extended
     * with the number and IS_PHONE true. Step one is hidden rather than removed, and the
     * transaction goes on the back stack, so back in step two returns to it with its input intact.
     */
    final void gotoStep2(final String phone) {
        AccountBindStep2Frgment fragment = new AccountBindStep2Frgment();
        Bundle bundle = getArguments();
        bundle.putString("VALIDATE_PHONE_NUMBER", phone);
        bundle.putBoolean("IS_PHONE", true);
        fragment.setArguments(bundle);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .hide(this).add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
   

    /**
     * The code went out: the number is then checked for an existing binding before step two.
     */
    static class RequestPhoneCodeCallback extends LCBusinessHandler {
        private final AccountBindStepFragment owner;
        /**
         * The number the code went to, passed on to the bound check.
         */
        private final String phone;

        RequestPhoneCodeCallback(AccountBindStepFragment owner, String phone) {
            this.owner = owner;
            this.phone = phone;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                owner.checkPhoneBound(phone);
            } else {
                owner.dissmissProgressDialog();
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }

    /**
     * A number the server accepts for binding opens step two; a refusal (e.g. already bound) is
     * shown as its error.
     */
    static class CheckPhoneBoundCallback extends LCBusinessHandler {
        private final AccountBindStepFragment owner;
        private final String phone;

        CheckPhoneBoundCallback(AccountBindStepFragment owner, String phone) {
            this.owner = owner;
            this.phone = phone;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            owner.dissmissProgressDialog();
            if (msg.what == 1) {
                owner.gotoStep2(phone);
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }
}
