/*
 * Handles the first step of binding a Weixin login to a phone number. requestValidCode checks the
 * number, asks AccountInfoManager whether an account already has it, and then asks BindService for
 * a code. Only after both replies does goToStep2 push ThirdBindStep2Fragment. The account check's
 * answer travels through both callbacks and is stored as PHONE_IS_USER, so step two can choose
 * between binding at once and asking for a password. The progress dialog opened before the first
 * call stays up until the second reply or a failure.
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
import com.mm.android.lc.utils.ActivityUtils;
import android.os.Message;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

public class ThirdBindStepFragment extends BaseValidateStepByPhoneFragment {
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                getActivity().finish();
                break;
            // Button 2 opens WXUserInfoActivity with the stored login info.
            case 2:
                openWeixinUserInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Launched through the activity with request code 4000, so ValidateStepActivity receives the
     * result and can finish with RESULT_OK.
     */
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
        // An absent key reads as false, so the icon appears only when IS_WEIXIN_BIND_PASSIVE is
        // present and true.
        return getArguments().containsKey("IS_WEIXIN_BIND_PASSIVE") && getArguments().getBoolean("IS_WEIXIN_BIND_PASSIVE");
    }

    @Override
    public int getTitleRes() {
        return R.string.bind_phone_title;
    }

    @Override
    public void styleOtherWays(TextView tvOtherWays) {
        // The link is hidden, yet its text and icon are still set. The icon needs bounds for
        // setCompoundDrawables to draw it.
        setOtherWaysVisible(false);
        tvOtherWays.setText(R.string.common_bind_phone_tip);
        Drawable mailIcon =  getResources().getDrawable(R.drawable.icon_mail);
        mailIcon.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_16),
                (int) getResources().getDimension(R.dimen.dp_16));
        tvOtherWays.setCompoundDrawables(mailIcon, null, null, null);
    }

    @Override
    public void requestValidCode(String phone) {
        if (!ActivityUtils.isPhoneNumber(phone)) {
            toast(R.string.bec_no_phone);
            return;
        }
        requestBindCode(phone);
    }

    private void requestBindCode(String phone) {
        // Opened before the account check and kept open through the code request; the two
        // callbacks close it.
        showProgressDialog(R.layout.common_progressdialog_layout);
        AccountInfoManager.getInstance().checkAccountExists(phone, new ThirdBindPhoneCallback(this, phone));
    }

    /**
     * forStep2Direct is the account-existence answer, passed along so PhoneUserCheckCallback can
     * hand it to goToStep2.
     */
    protected void checkPhoneUser(String phone, boolean forStep2Direct) {
        BindService.getInstance().requestValidCode(phone, new PhoneUserCheckCallback(this, phone, forStep2Direct));
    }

    /**
     * The arguments gain the number, PHONE_IS_USER and IS_PHONE=true before being handed on. hide
     * plus addToBackStack keeps this step under step two for Back.
     */
    final void goToStep2(String phone, boolean forStep2Direct) {
        ThirdBindStep2Fragment replacement = new com.mm.android.lc.login.ThirdBindStep2Fragment();
        Bundle bundle = getArguments();
        bundle.putString("VALIDATE_PHONE_NUMBER", phone);
        bundle.putBoolean("PHONE_IS_USER", forStep2Direct);
        bundle.putBoolean("IS_PHONE", true);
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
     * Replaces this form with the email form without a back-stack entry, after dropping any stored
     * number.
     */
    @Override
    public void onOtherWaysClick() {
        ThridBindStepFragmentByEmail replaceFragment = new ThridBindStepFragmentByEmail();
        Bundle bundle = getArguments();
        bundle.remove("VALIDATE_PHONE_NUMBER");
        replaceFragment.setArguments(bundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.comment, replaceFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Whether the number already belongs to an account decides how step two binds; the code is
     * requested next either way.
     */
    static class ThirdBindPhoneCallback extends LCBusinessHandler {
        private final ThirdBindStepFragment owner;
        private final String phone;

        ThirdBindPhoneCallback(ThirdBindStepFragment owner, String phone) {
            this.owner = owner;
            this.phone = phone;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            if (msg.what == 1) {
                // Boolean.TRUE.equals treats a null or non-Boolean result as false, that is, as no
                // existing account. The dialog stays open for the code request that follows.
                owner.checkPhoneUser(phone, Boolean.TRUE.equals(msg.obj));
            } else {
                owner.dissmissProgressDialog();
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }

    /** The code went out: step two opens for the number. */
    static class PhoneUserCheckCallback extends LCBusinessHandler {
        private final ThirdBindStepFragment owner;
        private final String phone;
        private final boolean forStep2Direct;

        PhoneUserCheckCallback(ThirdBindStepFragment owner, String phone, boolean forStep2Direct) {
            this.owner = owner;
            this.phone = phone;
            this.forStep2Direct = forStep2Direct;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            // Closed before branching, so neither outcome leaves the dialog showing.
            owner.dissmissProgressDialog();
            if (msg.what == 1) {
                owner.goToStep2(phone, forStep2Direct);
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            }
        }
    }
}
