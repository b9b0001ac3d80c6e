/*
 * Handles the first step of binding a Weixin login to an email address, along the same chain as
 * the phone form. requestValidCode has AccountInfoManager check whether the address already has an
 * account, and ThirdBindEmailCallback passes that answer to checkEmailUser, which requests a code
 * from BindService. EmailUserCheckCallback then pushes ThirdBindStep2Fragment with PHONE_IS_USER
 * holding the answer and IS_PHONE=false. One progress dialog covers both calls, and the link swaps
 * to the phone form in place.
 */
package com.mm.android.lc.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.bind.BindService;
import com.android.business.entity.WeixinLoginInfo;
import com.mm.android.lc.R;
import android.os.Message;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

public class ThridBindStepFragmentByEmail extends BaseValidateStepByEmailFragment {
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                getActivity().finish();
                break;
            // Title action 2 opens the Weixin user info screen straight away; this fragment binds
            // no account on that path.
            case 2:
                openWeixinUserInfo();
                break;
            default:
                break;
        }
    }

    private void openWeixinUserInfo() {
        Intent intent = new Intent(getActivity(), WXUserInfoActivity.class);
        Bundle bundle = new Bundle();
        WeixinLoginInfo loginInfo = (WeixinLoginInfo) (getArguments().getSerializable("WEIXIN_LOGIN_INFO"));
        bundle.putSerializable("WEIXIN_LOGIN_INFO", loginInfo);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 4000);
    }

    @Override
    public boolean shouldShowProtocol() {
        return true;
    }

    @Override
    public boolean showBindJumpIcon() {
        // False unless IS_WEIXIN_BIND_PASSIVE is present and true.
        return getArguments().containsKey("IS_WEIXIN_BIND_PASSIVE") && getArguments().getBoolean("IS_WEIXIN_BIND_PASSIVE");
    }

    @Override
    public int getTitleRes() {
        return R.string.bind_email_title;
    }

    @Override
    public void styleOtherWays(TextView tvOtherWays) {
        // The link stays hidden, though its text and phone icon are set. The icon needs bounds
        // because setCompoundDrawables draws only within them.
        setOtherWaysVisible(false);
        tvOtherWays.setText(R.string.common_bind_email_tip);
        Drawable mailIcon =  getActivity().getResources().getDrawable(R.drawable.icon_phone);
        mailIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_16),
                (int) getResources().getDimension(R.dimen.dp_16));
        tvOtherWays.setCompoundDrawables(mailIcon, null, null, null);
    }

    @Override
    public void requestValidCode(String email) {
        // The address goes to the existence check as given, with no format check here.
        requestBindCode(email);
    }

    private void requestBindCode(String phone) {
        // Stays open across both service calls; the callbacks close it on a failure or once the
        // code is sent.
        showProgressDialog(R.layout.common_progressdialog_layout);
        AccountInfoManager.getInstance().checkAccountExists(phone, new ThirdBindEmailCallback(this, phone));
    }

    /**
     * forStep2Direct carries the existence answer to EmailUserCheckCallback and on into goToStep2.
     */
    protected void checkEmailUser(String email, boolean forStep2Direct) {
        BindService.getInstance().requestValidCode(email, new EmailUserCheckCallback(this, email, forStep2Direct));
    }

    /**
     * The address is stored under VALIDATE_PHONE_NUMBER, the key used for either kind, and
     * IS_PHONE=false makes steps two and three pick the email title. This step is hidden and kept
     * on the back stack for Back.
     */
    final void goToStep2(String email, boolean forStep2Direct) {
        ThirdBindStep2Fragment replacement = new com.mm.android.lc.login.ThirdBindStep2Fragment();
        Bundle bundle = getArguments();
        bundle.putString("VALIDATE_PHONE_NUMBER", email);
        bundle.putBoolean("PHONE_IS_USER", forStep2Direct);
        bundle.putBoolean("IS_PHONE", false);
        replacement.setArguments(bundle);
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
     * Replaces this form with the phone form without a back-stack entry; the stored address is
     * removed first so it is not carried over.
     */
    @Override
    public void onOtherWaysClick() {
        ThirdBindStepFragment replaceFragment = new ThirdBindStepFragment();
        Bundle bundle = getArguments();
        bundle.remove("VALIDATE_PHONE_NUMBER");
        replaceFragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.comment, replaceFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Whether the address already belongs to an account decides how step two binds; the code is
     * requested next either way.
     */
    static class ThirdBindEmailCallback extends LCBusinessHandler {
        private final ThridBindStepFragmentByEmail owner;
        private final String phone;

        ThirdBindEmailCallback(ThridBindStepFragmentByEmail owner, String phone) {
            this.owner = owner;
            this.phone = phone;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                // A null or non-Boolean result counts as no existing account. The dialog remains
                // open for the code request.
                owner.checkEmailUser(phone, Boolean.TRUE.equals(msg.obj));
            } else {
                owner.dissmissProgressDialog();
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }

    /** The code went out: step two opens for the address. */
    static class EmailUserCheckCallback extends LCBusinessHandler {
        private final ThridBindStepFragmentByEmail owner;
        private final String phone;
        private final boolean forStep2Direct;

        EmailUserCheckCallback(ThridBindStepFragmentByEmail owner, String phone, boolean forStep2Direct) {
            this.owner = owner;
            this.phone = phone;
            this.forStep2Direct = forStep2Direct;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            // Closed before branching, so neither outcome leaves it showing.
            owner.dissmissProgressDialog();
            if (msg.what == 1) {
                owner.goToStep2(phone, forStep2Direct);
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }
}
