/*
 * Third step of the Weixin phone binding, opened from step two when the number has no account: it
 * takes a password and binds the Weixin sign-in to the number with the code verified in step two.
 * onRegisterSubmit passes code, number and password to bindWeixinWithPassword. That method builds
 * a WeixinBindInfo from the shared arguments and sends it to UserAccountManager. Step3BindHandler
 * then ends a passive bind with RESULT_OK or opens WXUserInfoActivity.
 */
package com.mm.android.lc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.android.business.account.UserAccountManager;
import com.android.business.entity.WeixinBindInfo;
import com.android.business.entity.WeixinLoginInfo;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessErrorTip;

public class BindPhoneStep3Fragment extends BaseValidateStep3Fragment {
	@Override
	public int getTitleResId() {
		return R.string.login_bind_title;
	}

	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
			case 0:
				goBack();
				break;
			default:
				break;
		}
	}

	private void goBack() {
		// Same rule as step two: with one back stack entry or fewer the whole activity closes
		// instead of popping.
		if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			getActivity().finish();
		}
	}

	@Override
	public int getRegisterButtonTextResId() {
		return R.string.login_bind_button;
	}


	final boolean isWeixinBindPassive() {
		Bundle bundle = getArguments();
		// False when the key is absent, which sends the success path in Step3BindHandler to
		// openWxUserInfo.
		return bundle.containsKey("IS_WEIXIN_BIND_PASSIVE") && bundle.getBoolean("IS_WEIXIN_BIND_PASSIVE");
	}

	final void openWxUserInfo() {
		Intent intent = new Intent(getActivity(),
				WXUserInfoActivity.class);
		WeixinLoginInfo wxUserInfo = (WeixinLoginInfo) this.getArguments().getSerializable("WEIXIN_LOGIN_INFO");
		Bundle bundle = new Bundle();
		bundle.putSerializable("WEIXIN_LOGIN_INFO", wxUserInfo);
		intent.putExtras(bundle);
		// Request code 4000 goes to the activity's onActivityResult, since the activity starts the
		// intent.
		getActivity().startActivityForResult(intent, 4000);
	}

	@Override
	public void onRegisterSubmit(String phoneCode, String phoneNumber, String phonePassword) {
		bindWeixinWithPassword(phoneCode, phoneNumber, phonePassword);
	}
	public void bindWeixinWithPassword(String phoneCode, String phoneNumber, String password) {
		WeixinLoginInfo info;
		try {
			// A WEIXIN_LOGIN_INFO of another type throws here, and the method returns without
			// sending anything.
			info = (WeixinLoginInfo) getArguments().getSerializable("WEIXIN_LOGIN_INFO");
		} catch (Exception e) {
			return;
		}

		WeixinBindInfo bindWeiXinInfo = new WeixinBindInfo();
		bindWeiXinInfo.setOpenId(info.getOpenId());
		bindWeiXinInfo.setAccessToken(info.getAccessToken());
		bindWeiXinInfo.setPassword(password);
		bindWeiXinInfo.setValidateCode(phoneCode);
		bindWeiXinInfo.setPhoneNumber(phoneNumber);
		UserAccountManager.getInstance().bindWeixin(bindWeiXinInfo, new Step3BindHandler(this, phoneNumber));
	}

	/** Bound: a sign-in that asked for the binding completes; one the user started shows the WeChat user. */
	static class Step3BindHandler extends LCBusinessHandler {
		private final BindPhoneStep3Fragment owner;

		Step3BindHandler(BindPhoneStep3Fragment owner, String phoneNumber) {
			this.owner = owner;
		}

		@Override
		public void handleBusiness(Message msg) {
			if (owner.getActivity() == null) {
				return;
			}
			// Dismissed before branching, since every outcome below ends the wait.
			owner.dissmissProgressDialog();
			if (msg.what != 1) {
				owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
			} else if (owner.isWeixinBindPassive()) {
				owner.getActivity().setResult(Activity.RESULT_OK);
				owner.getActivity().finish();
			} else {
				owner.openWxUserInfo();
			}
		}
	}
}
