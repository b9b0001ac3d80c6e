/*
 * First step of binding a phone number to a Weixin sign-in. It checks the number, learns whether
 * it already has an account, has a code sent to it and then opens BindPhoneStep2Fragment.
 * requestValidCode rejects a malformed number locally; otherwise checkPhone and then
 * sendValidateCode run one after the other through PhoneCheckHandler and SendCodeHandler, with one
 * progress dialog covering both. Title id 2 opens WXUserInfoActivity directly, and id 0 closes the
 * activity.
 */
package com.mm.android.lc.login;

import android.content.Intent;
import android.os.Bundle;

import android.os.Message;

import com.android.business.account.UserAccountManager;
import com.android.business.entity.WeixinLoginInfo;
import com.android.business.verify.ValidateCodeManager;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessErrorTip;
import com.mm.android.lc.sound.ScheduleUtils;

public class BindPhoneStepFragment extends BaseValidateStepByPhoneFragment {


	@Override
	public void requestValidCode(String phoneNumber) {
		// A malformed number only shows a toast and makes no request.
		if (!ScheduleUtils.isValidPhoneNumber(phoneNumber)) {
			toast(R.string.common_phone_number_error);
			return;
		}
		sendVerifyCode(phoneNumber);
	}


	private void sendVerifyCode(final String phone) {
		// Stays up through both requests: PhoneCheckHandler dismisses it only on failure, and
		// SendCodeHandler on either result.
		showProgressDialog(R.layout.px96_size_progress_dialog);
        UserAccountManager.getInstance().checkPhone(phone, new PhoneCheckHandler(this, phone));
	}

	protected void checkPhoneRegistered(final String phone, final boolean isVerified) {
		ValidateCodeManager.getInstance().sendValidateCode(phone, new SendCodeHandler(this, phone, isVerified));
	}

	@Override
	public boolean showBindJumpIcon() {
		return true;
	} 

	@Override
	public boolean shouldShowProtocol() {
		return false;
	}

	@Override
	public int getTitleRes() {
		return R.string.login_bind_title;
	}

	final void goToStep2(String phoneNumber, boolean isVerified) {
		BindPhoneStep2Fragment fragment = new BindPhoneStep2Fragment();
		// The arguments Bundle is handed on as is, so steps two and three keep WEIXIN_LOGIN_INFO
		// and IS_WEIXIN_BIND_PASSIVE along with the keys added here.
		Bundle arg = getArguments();
		arg.putString("VALIDATE_PHONE_NUMBER", phoneNumber);
		// isVerified is the registration answer from PhoneCheckHandler, and step two uses it to
		// choose between binding at once and asking for a password.
		arg.putBoolean("PHONE_IS_USER", isVerified);
		fragment.setArguments(arg);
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
				getActivity().finish();
				break;
			case 2:
				openWxUserInfo();
				break;
			default:
				break;
		}
	}

	public boolean isWeixinBindPassive() {
		Bundle bundle = getArguments();
		return bundle.containsKey("IS_WEIXIN_BIND_PASSIVE") && bundle.getBoolean("IS_WEIXIN_BIND_PASSIVE");
	}

	private void openWxUserInfo() {
		Intent intent = new Intent(getActivity(),
				WXUserInfoActivity.class);
		WeixinLoginInfo wxUserInfo = (WeixinLoginInfo) this.getArguments().getSerializable("WEIXIN_LOGIN_INFO");
		Bundle bundle = new Bundle();
		bundle.putSerializable("WEIXIN_LOGIN_INFO", wxUserInfo);
		intent.putExtras(bundle);
		// Started from the activity with request code 4000, so the result arrives at the activity,
		// not this fragment.
		getActivity().startActivityForResult(intent, 4000);
	}

	/** Whether the number already belongs to an account; the code is requested next either way. */
	static class PhoneCheckHandler extends LCBusinessHandler {
		private final BindPhoneStepFragment owner;
		private final String phone;

		PhoneCheckHandler(BindPhoneStepFragment owner, String phone) {
			this.owner = owner;
			this.phone = phone;
		}

		@Override
		public void handleBusiness(Message msg) {
			if (owner.getActivity() == null) {
				return;
			}
			if (msg.what == 1) {
				// Boolean.TRUE.equals counts a null or non-Boolean msg.obj as not registered.
				owner.checkPhoneRegistered(phone, Boolean.TRUE.equals(msg.obj));
			} else {
				owner.dissmissProgressDialog();
				owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
			}
		}
	}

	/** The code went out: step two opens for the number. */
	static class SendCodeHandler extends LCBusinessHandler {
		private final BindPhoneStepFragment owner;
		private final String phone;
		private final boolean isVerified;

		SendCodeHandler(BindPhoneStepFragment owner, String phone, boolean isVerified) {
			this.owner = owner;
			this.phone = phone;
			this.isVerified = isVerified;
		}

		@Override
		public void handleBusiness(Message msg) {
			if (owner.getActivity() == null) {
				return;
			}
			owner.dissmissProgressDialog();
			if (msg.what == 1) {
				// The number and flag captured when the requests began are what step two receives.
				owner.goToStep2(phone, isVerified);
			} else {
				owner.toast(BusinessErrorTip.getErrorTip(msg.arg1, owner.getActivity()));
			}
		}
	}
}
