/*
 * Handles the second step of binding a Weixin login to a phone or email account. onValidateSubmit
 * verifies the entered code through BindService, and ThirdBindStep2Callback branches on
 * PHONE_IS_USER, which step one stored as whether the account already exists. For an existing
 * account, bindWeixinAccount binds it at once, and WeixinBindCallback then finishes the activity
 * or opens WXUserInfoActivity. Otherwise goToStep3 pushes the password step. One progress dialog
 * spans the verify and bind calls, and the callback that ends the chain closes it.
 */
package com.mm.android.lc.login;

import android.content.Intent;
import android.os.Bundle;

import com.android.business.account.AccountInfoManager;
import com.android.business.bind.BindService;
import com.android.business.entity.ThirdBindInfo;
import com.android.business.entity.WeixinLoginInfo;
import com.mm.android.lc.R;
import android.app.Activity;
import android.os.Message;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

public class ThirdBindStep2Fragment extends BaseValidateStep2Fragment {

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                goBackOrFinish();
                break;
            default:
                break;
        }
    }

    /**
     * ValidateStepActivity puts the first step on the back stack, so a count of 1 means only that
     * step is left. With step one and this step stacked (2 entries), Back pops to step one. With 1
     * entry, popping would empty the container, so the activity finishes instead.
     */
    private void goBackOrFinish() {
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public int getTitleResId() {
        // A missing IS_PHONE counts as phone; only an explicit false, as the email first steps set
        // it, gives the email title.
        return !getArguments().containsKey("IS_PHONE") || getArguments().getBoolean("IS_PHONE") ? R.string.bind_phone_title : R.string.bind_email_title;
    }

    @Override
    public void onValidateSubmit(String code, String phone) {
        // getBoolean returns false when PHONE_IS_USER is absent, which sends the flow on to step
        // three.
        boolean isPhoneUser = getArguments().getBoolean("PHONE_IS_USER");
        showProgressDialog(R.layout.common_progressdialog_layout);
        BindService.getInstance().verifyValidCode(code, phone, new ThirdBindStep2Callback(this, isPhoneUser, phone, code));
    }

    /**
     * categoryId arrives as the account entered in step one and becomes the bind account. The
     * password goes out empty here, whereas step three sends the one the user typed. If the stored
     * login info cannot be read as a WeixinLoginInfo, the method returns without binding.
     */
    final void bindWeixinAccount(String categoryId, String code) {
        WeixinLoginInfo loginInfo;

        try {
            loginInfo = (WeixinLoginInfo) getArguments().getSerializable("WEIXIN_LOGIN_INFO");
        } catch (Exception e) {
            return;
        }
        ThirdBindInfo bindInfo = new ThirdBindInfo();
        bindInfo.setOpenId(loginInfo.getOpenId());
        bindInfo.setAccessToken(loginInfo.getAccessToken());
        bindInfo.setPassword("");
        bindInfo.setAccount(categoryId);
        bindInfo.setValidCode(code);
        AccountInfoManager.getInstance().bindThirdAccount(bindInfo, new WeixinBindCallback(this, code));
    }

    final boolean isWeixinBindPassive() {
        // False when the key is absent.
        return getArguments().containsKey("IS_WEIXIN_BIND_PASSIVE") && getArguments().getBoolean("IS_WEIXIN_BIND_PASSIVE");
    }

    /**
     * The verified code is stored as VALIDATE_PHONE_CODE so step three can send it along with the
     * password. This step is hidden, not removed, so Back returns to it.
     */
    final void goToStep3(String code) {
        ThridBindStep3Fragment replacement = new com.mm.android.lc.login.ThridBindStep3Fragment();
        Bundle bundle = getArguments();
        bundle.putString("VALIDATE_PHONE_CODE", code);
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
     * Started from the activity rather than the fragment, so request code 4000 reaches
     * ValidateStepActivity.onActivityResult, which ends the flow when the user info screen returns
     * RESULT_OK.
     */
    final void openWeixinUserInfo() {
        Intent intent = new Intent(getActivity(), WXUserInfoActivity.class);
        Bundle bundle = new Bundle();
        WeixinLoginInfo loginInfo = (WeixinLoginInfo) (getArguments().getSerializable("WEIXIN_LOGIN_INFO"));
        bundle.putSerializable("WEIXIN_LOGIN_INFO", loginInfo);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 4000);
    }

    /**
     * A verified code: an account that already exists is bound to the Weixin login at once,
     * otherwise step three asks for a password.
     */
    static class ThirdBindStep2Callback extends LCBusinessHandler {
        private final ThirdBindStep2Fragment owner;
        private final boolean isPhoneUser;
        private final String account;
        private final String code;

        ThirdBindStep2Callback(ThirdBindStep2Fragment owner, boolean isPhoneUser, String account, String code) {
            this.owner = owner;
            this.isPhoneUser = isPhoneUser;
            this.account = account;
            this.code = code;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            // On an error the dialog closes here. On the existing-account path it stays open until
            // WeixinBindCallback closes it after the bind.
            if (msg.what != 1) {
                owner.dissmissProgressDialog();
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            } else if (isPhoneUser) {
                owner.bindWeixinAccount(account, code);
            } else {
                owner.dissmissProgressDialog();
                owner.goToStep3(code);
            }
        }
    }

    /**
     * Bound: a login that required the binding completes (RESULT_OK); a binding the user started
     * goes on to the Weixin user info screen.
     */
    static class WeixinBindCallback extends LCBusinessHandler {
        private final ThirdBindStep2Fragment owner;

        /** code is the verification code the binding was sent with. */
        WeixinBindCallback(ThirdBindStep2Fragment owner, String code) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            // Once the activity is present, the dialog opened in onValidateSubmit closes here on
            // every outcome.
            owner.dissmissProgressDialog();
            if (msg.what != 1) {
                owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
            } else if (owner.isWeixinBindPassive()) {
                owner.getActivity().setResult(Activity.RESULT_OK);
                owner.getActivity().finish();
            } else {
                owner.openWeixinUserInfo();
            }
        }
    }
}
