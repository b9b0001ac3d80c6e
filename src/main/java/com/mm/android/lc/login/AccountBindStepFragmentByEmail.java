/*
 * Email form of the first bind step. The address gets a code from AccountInfoManager, BindService
 * checks it, and gotoStep2 then opens AccountBindStep2Frgment with IS_PHONE false. As in the phone
 * form, one progress dialog spans both requests and is closed by whichever callback ends the
 * chain. onOtherWaysClick swaps this step for the phone step in place.
 */
package com.mm.android.lc.login;

import android.os.Bundle;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.bind.BindService;
import com.mm.android.lc.R;
import android.os.Message;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

public class AccountBindStepFragmentByEmail extends BaseValidateStepByEmailFragment{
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
        return R.string.bind_email_title;
    }
    
    @Override
    public void styleOtherWays(TextView textView) {
        setOtherWaysVisible(false);
    }

    /**
     * Replaces this step with the phone step without a back-stack entry, reusing the arguments
     * Bundle. Any VALIDATE_PHONE_NUMBER set by an earlier visit is removed first, so the phone
     * step starts without it.
     */
    @Override
    public void onOtherWaysClick() {
        AccountBindStepFragment fragment = new AccountBindStepFragment();
        Bundle bundle = getArguments();
        bundle.remove("VALIDATE_PHONE_NUMBER");
        fragment.setArguments(bundle);
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.comment, fragment).commitAllowingStateLoss();
    }

    /**
     * No format check happens here; the base class enables the request button only while the text
     * contains "@".
     */
    @Override
    public void requestValidCode(String email) {
        requestEmailCode(email);
    }
    
    private void requestEmailCode(final String email) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        AccountInfoManager.getInstance().requestValidCode(email, new RequestEmailCodeCallback(this, email));
    }
    
    protected void checkEmailBound(final String email) {
        BindService.getInstance().checkBound(email, new CheckEmailBoundCallback(this, email));
    }

    /**
     * The address goes under VALIDATE_PHONE_NUMBER, the key step two reads for either kind.
     * IS_PHONE false makes step two use the email title and wording and send the address as the
     * email in bindAccount.
     */
    final void gotoStep2(final String email) {
        AccountBindStep2Frgment fragment = new AccountBindStep2Frgment();
        Bundle bundle = getArguments();
        bundle.putString("VALIDATE_PHONE_NUMBER", email);
        bundle.putBoolean("IS_PHONE", false);
        fragment.setArguments(bundle);
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out)
                .hide(this).add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The code went out: the address is then checked for an existing binding before step two.
     */
    static class RequestEmailCodeCallback extends LCBusinessHandler {
        private final AccountBindStepFragmentByEmail owner;
        /**
         * The address the code was sent to, passed on to checkEmailBound.
         */
        private final String phone;

        RequestEmailCodeCallback(AccountBindStepFragmentByEmail owner, String phone) {
            this.owner = owner;
            this.phone = phone;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                owner.checkEmailBound(phone);
            } else {
                owner.dissmissProgressDialog();
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }

    /**
     * An address the server accepts for binding opens step two; a refusal (e.g. already bound) is
     * shown as its error.
     */
    static class CheckEmailBoundCallback extends LCBusinessHandler {
        private final AccountBindStepFragmentByEmail owner;
        private final String phone;

        CheckEmailBoundCallback(AccountBindStepFragmentByEmail owner, String phone) {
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
