/*
 * Runs the first step of registration or password reset. The user types a phone number and, in
 * register mode, keeps the agreement ticked, then taps the code button. The tap validates input,
 * shows a progress dialog and asks the user module whether the number exists. If the answer fits
 * the mode, it requests a verification code, and on success replaces itself with
 * RegisterStep2Fragment. Network callbacks report back by posting messages to mHandler, which
 * shows toasts, dismisses the dialog and performs the jump. onCreate reads the arguments before
 * onViewCreated sets up the views, which depend on the mode flag.
 */
package com.mm.android.lc.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.business.common.CommonModuleProxy;
import com.android.business.user.UserModuleProxy;
import com.example.dhcommonlib.util.Statistics;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.common.BusinessErrorTip;
import com.mm.android.lc.common.LCBussinessHandler;
import com.mm.android.lc.utils.Utils;

/**
 * 
 	类描述:注册 第一步 获取手机验证码
 
*/
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

	private String TAG = RegisterFragment.class.getSimpleName();

	/**
	 * Message codes for mHandler; TOAST and HAS_REGISTED carry a string resource id as an Integer
	 * in obj.
	 */
	private final int TOAST = 0x1;
	private final int END = 0x2;
	private final int SUCCESS = 0x3;
	private final int HAS_REGISTED = 0x4;

	private final int OPEN_COMMIT = 1000;
	private boolean mIsFromForgetPswActivity;
	private EditText mPhoneNum;
	private TextView mProtocol;
	private TextView mProtocolUrl;
	private String phoneNumber = "";
	private TextView mCheckCode;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TOAST:
				int content = (Integer) msg.obj;
				toast(content);
				break;
			case SUCCESS:
				Utils.closeInputMethod(getActivity());
				jumpRegisterFragment2();
				break;
			case END:
				// Each result path of requestForgetPsw and requestRegister posts END, so the
				// dialog opened in getCheckCode closes whatever the outcome.
				dissmissProgressDialog();
				break;
			case HAS_REGISTED:
				toast((Integer) msg.obj);
				break;
			}
		}
	};

	private boolean checkError() {
		// The tag holds the agreement state and initView sets it true, so in reset mode, where the
		// checkbox is hidden and cannot be tapped, this check passes.
		if (!(Boolean) mProtocol.getTag()) {
			toast(R.string.no_agree_pro);
			return false;
		} else {
			String phoneNum = mPhoneNum.getText().toString().trim();
			// Example: a 10-character entry fails the length test before Utils.checkPhone is
			// consulted; 11 or more characters go on to that check.
			if (phoneNum.length() >= 11 && Utils.checkPhone(phoneNum)) {
				return true;
			} else {
				toast(R.string.bec_user_phone_error);
				return false;
			}
		}
	}

	private void getCheckCode() {
		Log.d(TAG, "mIsFromForgetPswActivity:" + mIsFromForgetPswActivity);
		showProgressDialog(R.layout.common_progressdialog_layout);
		final String nunber = mPhoneNum.getText().toString().trim();
		// Reset mode needs the number to exist already, while register mode needs it not to.
		if (mIsFromForgetPswActivity) {
			requestForgetPsw(nunber);
		} else {
			requestRegister(nunber);
		}
	}

	private void initData() {
		if (getArguments() != null) {
			// A missing flag defaults to register mode; phoneNumber is only put into the field in
			// reset mode.
			mIsFromForgetPswActivity = getArguments().getBoolean(ForgetPasswordActivity.IS_FROM_FORGET_PSW_ACTIVITY,
					false);
			phoneNumber = getArguments().getString("userName");
		}
	}

	private void initFindView(View v) {
		mPhoneNum = (EditText) v.findViewById(R.id.phone_num);
		mProtocol = (TextView) v.findViewById(R.id.protocol);
		mProtocolUrl = (TextView) v.findViewById(R.id.protocol_url);
		// setFlags replaces the paint's whole flag set, which is why anti-aliasing is turned back
		// on in the next line.
		mProtocolUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mProtocolUrl.getPaint().setAntiAlias(true);
		mProtocolUrl.setText(R.string.agreen_registe_tig2);
		mCheckCode = (TextView) v.findViewById(R.id.get_regist_num);
	}

	private void initListener() {
		mProtocol.setOnClickListener(this);
		mCheckCode.setOnClickListener(this);
		mProtocolUrl.setOnClickListener(this);
		// The listener is found by the name string, which must match the setCheckCodeState method
		// below.
		Utils.setTextChangedListener(mPhoneNum, this, "setCheckCodeState", null, null);
	}

	private void initView() {
		// Stays disabled until setCheckCodeState sees at least 11 characters.
		mCheckCode.setEnabled(false);
		mProtocol.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_checkbox_small_checked, 0, 0, 0);
		// Starts as agreed, matching the checked drawable set on the line above.
		mProtocol.setTag(true);
		// 如果是从忘记密码界面Activit跳转过来的 隐藏协议条目
		if (mIsFromForgetPswActivity) {
			mProtocol.setVisibility(View.GONE);
			mProtocolUrl.setVisibility(View.GONE);
			mPhoneNum.setText(phoneNumber);
		} else {
			mProtocol.setVisibility(View.VISIBLE);
			mProtocolUrl.setVisibility(View.VISIBLE);
		}
	}

	private void jumpRegisterFragment2() {
		Bundle args = new Bundle();
		// The number is read from the field again at this point, so step two gets whatever the
		// field holds when SUCCESS is handled.
		args.putString("PHONENUM", mPhoneNum.getText().toString().trim());
		// 告诉第二步 是注册时的第二步 还是忘记密码时的第二步
		args.putBoolean(ForgetPasswordActivity.IS_FROM_FORGET_PSW_ACTIVITY, mIsFromForgetPswActivity);
		args.putBoolean("isCode", true);
		RegisterStep2Fragment rstf = new RegisterStep2Fragment();
		rstf.setArguments(args);
		// commitAllowingStateLoss lets the jump go through even if SUCCESS arrives after the
		// activity has saved its state, where commit() would throw IllegalStateException.
		getFragmentManager().beginTransaction().replace(R.id.comment, rstf).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	private void jumpRegisterOneActivity() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), RegisterOneActivity.class);
		intent.putExtra("isAbout", false);
		// Opens RegisterOneActivity with isAbout false, the page reached from the agreement link.
		startActivityForResult(intent, OPEN_COMMIT);
	}

	private void requestForgetPsw(final String phone) {
		Statistics.statistics(getActivity(), "login_forgetPassword_getCode", "login_forgetPassword_getCode");
		UserModuleProxy.instance().asynIsExist(phone, new LCBussinessHandler() {

			@Override
			public void handleBusiness(Message msg) {
				// arg1 equal to 0 means the existence query succeeded and obj holds a Boolean.
				if(msg.arg1==0)
				{
					boolean isExist = (boolean) msg.obj;
					if (isExist) {
						CommonModuleProxy.instance().getValidCode(phone, new LCBussinessHandler() {
							
							@Override
							public void handleBusiness(Message msg) {
								
								if(msg.arg1==0)
								{
									//获取验证码成功
									mHandler.obtainMessage(TOAST, R.string.service_error_SendPhoneAuthCodeSuccess).sendToTarget();
									mHandler.obtainMessage(SUCCESS).sendToTarget();
								}
								else
								{
									Log.d(TAG, "get valide code fail!");
									toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
								}
								mHandler.obtainMessage(END).sendToTarget();
							}
						});
					} else {
						//手机号码不存在
						mHandler.obtainMessage(TOAST, R.string.service_error_PhoneNumberNotExsit).sendToTarget();
						mHandler.obtainMessage(END).sendToTarget();
					}
				}
				else
				{
					//判断手机号码是否存在失败
					mHandler.obtainMessage(TOAST,BusinessErrorTip.getErrorTipInt(msg.arg1, getActivity())).sendToTarget();
					mHandler.obtainMessage(END).sendToTarget();
				}
			}
		});
	}

	private void requestRegister(final String phone) {
		Statistics.statistics(getActivity(), "login_Register_getCode", "login_Register_getCode");
		UserModuleProxy.instance().asynIsExist(phone, new LCBussinessHandler() {

			@Override
			public void handleBusiness(Message msg) {

				if(msg.arg1==0)
				{
					boolean isExist = (boolean) msg.obj;
					if (isExist) {
						//手机号码已经注册
						mHandler.obtainMessage(HAS_REGISTED, R.string.service_error_PhoneAlreadyRegisted).sendToTarget();
						mHandler.obtainMessage(END).sendToTarget();
					} else {
						CommonModuleProxy.instance().getValidCode(phone, new LCBussinessHandler() {
							
							@Override
							public void handleBusiness(Message msg) {
								
								if (msg.arg1 == 0) {
									mHandler.obtainMessage(TOAST, R.string.service_error_SendPhoneAuthCodeSuccess).sendToTarget();
									mHandler.obtainMessage(SUCCESS).sendToTarget();
								} else {
									mHandler.obtainMessage(TOAST, BusinessErrorTip.getErrorTipInt(msg.arg1,getActivity())).sendToTarget();
								}
								mHandler.obtainMessage(END).sendToTarget();
							}
						});

					}
					
				}
				else
				{
					//判断手机号码是否被注册 失败
					mHandler.obtainMessage(TOAST, R.string.service_error).sendToTarget();
					mHandler.obtainMessage(END).sendToTarget();
				}
			}
		});
	}

	// 由Utils.setTextChangedListener按方法名反射调用
	private void setCheckCodeState(View view, Object obj) {
		if (obj instanceof CharSequence || view != null) {
			CharSequence phoneNumber = (CharSequence) obj;
			mPhoneNum.setCompoundDrawables(null, null, null, null);
			// Example: "1380013800" (10 characters) keeps the button disabled, and one more digit
			// enables it; the field's compound drawables are cleared on every change.
			if (phoneNumber.toString().length() < 11) {
				mCheckCode.setEnabled(false);
			} else {
				mCheckCode.setEnabled(true);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case OPEN_COMMIT:
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_regist_num:
			if (checkError()) {
				getCheckCode();
			}
			break;
		case R.id.protocol_url:
			jumpRegisterOneActivity();
			break;
		case R.id.protocol:
			// Flips the tag and swaps the drawable together, so the icon and the state read by
			// checkError stay in step.
			boolean isChecked = (boolean) mProtocol.getTag();
			if (isChecked) {
				mProtocol.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_checkbox_small_default, 0, 0, 0);
			} else {
				mProtocol.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_checkbox_small_checked, 0, 0, 0);
			}
			mProtocol.setTag(!isChecked);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the arguments here, before onCreateView and onViewCreated, has the mode flag
		// ready for initView.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_registe, container, false);
		initFindView(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops messages already queued, so none of them shows a toast or replaces fragments after
		// the fragment is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initListener and initView rely on the views found in onCreateView and the flag read in
		// onCreate.
		initListener();
		initView();
	}
}
