/*
 * Second step of binding a phone number to a Weixin sign-in: it checks the code sent to the number
 * entered in step one. onValidateSubmit sends the code and number to ValidateCodeManager. On
 * success, a number flagged PHONE_IS_USER is bound at once through bindWeixinAccount, and any
 * other number moves on to BindPhoneStep3Fragment. After binding, a passive bind ends the activity
 * with RESULT_OK, and any other opens WXUserInfoActivity. The argument Bundle is shared with the
 * neighbouring steps and carries WEIXIN_LOGIN_INFO, IS_WEIXIN_BIND_PASSIVE and PHONE_IS_USER.
 */
package com.mm.android.lc.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.android.business.account.UserAccountManager;
import com.android.business.entity.WeixinBindInfo;
import com.android.business.entity.WeixinLoginInfo;
import com.android.business.verify.ValidateCodeManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessErrorTip;

public class BindPhoneStep2Fragment extends BaseValidateStep2Fragment {

	@Override
	public int getTitleResId() {
		return R.string.login_bind_title;
	}

	@Override
	public void onValidateSubmit(String phoneCode, String phoneNumer) {
		final boolean isUser = getArguments().getBoolean("PHONE_IS_USER");
		// Dismissed by Step2VerifyHandler, or on the already-registered path by Step2BindHandler
		// after the bind request.
		showProgressDialog(R.layout.px96_size_progress_dialog);
		ValidateCodeManager.getInstance().checkValidateCode(phoneCode, phoneNumer,
				new Step2VerifyHandler(this, isUser, phoneNumer, phoneCode));
	}

	final void showStep3(String phoneCode) {
		BindPhoneStep3Fragment fragment = new BindPhoneStep3Fragment();
		// The same Bundle object is passed on, so step three sees every key from steps one and two
		// plus the code added here.
		Bundle arg = getArguments();
		arg.putString("VALIDATE_PHONE_CODE", phoneCode);
		fragment.setArguments(arg);
		// hide keeps this fragment alive under step three, and the back stack entry lets a pop
		// show it again; commitAllowingStateLoss lets the transaction go through even when it runs
		// from a reply after the activity's state was saved.
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right)
				.hide(this)
				.add(R.id.big_fragment_container, fragment)
				.addToBackStack(null)
				.commitAllowingStateLoss();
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
		// Example: with one entry on the back stack the activity finishes; with two, only the top
		// transaction is undone.
		if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
			getActivity().getSupportFragmentManager().popBackStack();
		} else {
			getActivity().finish();
		}
	}

	final void bindWeixinAccount(String phoneCode, String phoneNumber) {
		WeixinLoginInfo info;
		try {
			// A value that is not a WeixinLoginInfo throws ClassCastException here, and the bind
			// is not attempted.
			info = (WeixinLoginInfo) getArguments().getSerializable("WEIXIN_LOGIN_INFO");
		} catch (Exception e) {
			return;
		}
		WeixinBindInfo bindWeixinInfo = new WeixinBindInfo();
		bindWeixinInfo.setOpenId(info.getOpenId());
		bindWeixinInfo.setAccessToken(info.getAccessToken());
		// An existing account is bound with an empty password and the verified code; step three
		// supplies a password for new numbers.
		bindWeixinInfo.setPassword("");
		bindWeixinInfo.setValidateCode(phoneCode);
		bindWeixinInfo.setPhoneNumber(phoneNumber);


		UserAccountManager.getInstance().bindWeixin(bindWeixinInfo, new Step2BindHandler(this, phoneNumber));
	}
	final boolean isWeixinBindPassive() {
        Bundle bundle = getArguments();
		return bundle.containsKey("IS_WEIXIN_BIND_PASSIVE") && bundle.getBoolean("IS_WEIXIN_BIND_PASSIVE");
	}

	final void openWxUserInfo() {
		Intent intent = new Intent(getActivity(),
				WXUserInfoActivity.class);
		WeixinLoginInfo wxUserInfo = (WeixinLoginInfo) this.getArguments().getSerializable("WEIXIN_LOGIN_INFO");
		Bundle bundle = new Bundle();
		bundle.putSerializable("WEIXIN_LOGIN_INFO", wxUserInfo);
		intent.putExtras(bundle);
		// Started from the activity, so result code 4000 arrives at the activity's
		// onActivityResult rather than this fragment's.
		getActivity().startActivityForResult(intent, 4000);
	}

	/**
	 * A verified code: a number that is already an account is bound to the WeChat sign-in at once,
	 * otherwise step three asks for a password.
	 */
	static class Step2VerifyHandler extends LCBusinessHandler {
		private final BindPhoneStep2Fragment owner;
		private final boolean isUser;
		private final String phoneNumber;
		private final String phoneCode;

		Step2VerifyHandler(BindPhoneStep2Fragment owner, boolean isUser, String phoneNumber, String phoneCode) {
			this.owner = owner;
			this.isUser = isUser;
			this.phoneNumber = phoneNumber;
			this.phoneCode = phoneCode;
		}

		@Override
		public void handleBusiness(Message msg) {
			if (owner.getActivity() == null) {
				return;
			}
			if (msg.what != 1) {
				owner.dissmissProgressDialog();
				owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
			} else if (isUser) {
				// The progress dialog is left showing because the bind request follows and
				// Step2BindHandler dismisses it.
				owner.bindWeixinAccount(phoneCode, phoneNumber);
			} else {
				owner.dissmissProgressDialog();
				owner.showStep3(phoneCode);
			}
		}
	}

	/** Bound: a sign-in that asked for the binding completes; one the user started shows the WeChat user. */
	static class Step2BindHandler extends LCBusinessHandler {
		private final BindPhoneStep2Fragment owner;

		Step2BindHandler(BindPhoneStep2Fragment owner, String phoneNumber) {
			this.owner = owner;
		}

		@Override
		public void handleBusiness(Message msg) {
			if (owner.getActivity() == null) {
				return;
			}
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
