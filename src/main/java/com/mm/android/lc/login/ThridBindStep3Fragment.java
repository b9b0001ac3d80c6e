/*
 * Handles the third step of a Weixin binding, reached when the entered account does not exist yet.
 * onRegisterSubmit passes the account, code and chosen password to bindWeixinAccount, which builds
 * a ThirdBindInfo from the stored WeixinLoginInfo and sends the bind. WeixinBindStep3Callback then
 * finishes the activity with RESULT_OK or opens WXUserInfoActivity.
 */
package com.mm.android.lc.login;

import android.content.Intent;
import android.os.Bundle;

import com.android.business.account.AccountInfoManager;
import com.android.business.entity.ThirdBindInfo;
import com.android.business.entity.WeixinLoginInfo;
import com.mm.android.lc.R;
import android.app.Activity;
import android.os.Message;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.common.BusinessErrorTip;

public class ThridBindStep3Fragment extends BaseValidateStep3Fragment {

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
     * A count of 1 means only the first step remains, since ValidateStepActivity adds it to the
     * back stack. With 2 or more entries, popping returns to the previous step; otherwise the
     * activity finishes.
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
        // An absent IS_PHONE gives the phone title; IS_PHONE=false from an email first step gives
        // the email title.
        return !getArguments().containsKey("IS_PHONE") || getArguments().getBoolean("IS_PHONE")  ? R.string.bind_phone_title : R.string.bind_email_title;
    }

    @Override
    public int getRegisterButtonTextResId() {
        return R.string.bind_phone_next;
    }

    @Override
    public void onRegisterSubmit(String code, String phone, String password) {
        bindWeixinAccount(phone, code, password);
    }

    /**
     * If the stored login info cannot be read or cast, the method returns without sending
     * anything.
     */
    public void bindWeixinAccount(String account, String code, String password) {
        WeixinLoginInfo loginInfo;

        try {
            loginInfo = (WeixinLoginInfo) getArguments().getSerializable("WEIXIN_LOGIN_INFO");
        } catch (Exception e) {
            return;
        }
        ThirdBindInfo bindInfo = new ThirdBindInfo();
        bindInfo.setOpenId(loginInfo.getOpenId());
        bindInfo.setAccessToken(loginInfo.getAccessToken());
        bindInfo.setPassword(password);
        bindInfo.setAccount(account);
        bindInfo.setValidCode(code);
        AccountInfoManager.getInstance().bindThirdAccount(bindInfo, new WeixinBindStep3Callback(this, password));
    }

    final boolean isWeixinBindPassive() {
        // False when IS_WEIXIN_BIND_PASSIVE is absent.
        return getArguments().containsKey("IS_WEIXIN_BIND_PASSIVE") && getArguments().getBoolean("IS_WEIXIN_BIND_PASSIVE");
    }

    /**
     * Started through the activity with request code 4000, so
     * ValidateStepActivity.onActivityResult sees a RESULT_OK from the user info screen and ends
     * the flow.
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
     * Bound: a login that required the binding completes (RESULT_OK); a binding the user started
     * goes on to the Weixin user info screen.
     */
    static class WeixinBindStep3Callback extends LCBusinessHandler {
        private final ThridBindStep3Fragment owner;

        /** password is the password the binding was sent with. */
        WeixinBindStep3Callback(ThridBindStep3Fragment owner, String password) {
            this.owner = owner;
        }

        @Override
        public void handleBusiness(Message msg) {
            if (owner.getActivity() == null) {
                return;
            }
            // Once the activity is present, any progress dialog closes on success and failure
            // alike.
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
