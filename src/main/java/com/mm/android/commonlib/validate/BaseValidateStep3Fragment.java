/*
 * Abstract fragment for the step where the user sets a password after a code has been checked.
 * onCreateView runs initTitle, initView and initData in order. initData reads the phone number and
 * code from the arguments and creates a GlobalDispatcher. The submit button is enabled only when
 * the password has at least 8 characters and passes ListUtils.isPasswordValid, and the strength
 * layout is refreshed on every edit. A click checks the password again, and if it passes, the
 * subclass's submit receives the code, the number and the password.
 */
package com.mm.android.commonlib.validate;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorreno.controller.GlobalDispatcher;
import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.PasswordModeEditText;
import com.mm.android.commonlib.widget.PasswordStrengthLayout;
import com.mm.android.commonlib.widget.SimpleTextChangedListener;
import com.mm.android.mobilecommon.utils.ListUtils;

public abstract class BaseValidateStep3Fragment extends BaseFragment
		implements View.OnClickListener, CommonTitle.OnTitleClickListener {
	private EditText mPasswordEdt;
	private PasswordStrengthLayout mPasswordStrength;
	private String mPhoneNum;
	private TextView mSubmit;
	private String mValidetaCode;
	/**
	 * Replaced with a new GlobalDispatcher each time initData runs; it is public so subclasses can
	 * reach it.
	 */
	public GlobalDispatcher mLoginController;

	private void initTitle(View view) {
		CommonTitle title = (CommonTitle) view
				.findViewById(R.id.common_title);
		title.initView(R.drawable.common_title_back, 0,
				getTitleName());
		title.setOnTitleClickListener(this);
	}

	private void initView(View view) {
		this.mPasswordEdt = ((PasswordModeEditText) view
				.findViewById(R.id.password)).getEditText();
		this.mSubmit = ((TextView) view.findViewById(R.id.register));
		this.mPasswordStrength = ((PasswordStrengthLayout) view
				.findViewById(R.id.password_strength));
		this.mSubmit.setOnClickListener(this);
		this.mPasswordEdt
				.addTextChangedListener(new SimpleTextChangedListener() {
					public void afterTextChanged(Editable editable) {
						String str = editable.toString();
						TextView textView = BaseValidateStep3Fragment.this.mSubmit;
						boolean enabled = false;
						// The length test comes first, so a 7-character password such as "abc1234"
						// keeps the button disabled whatever isPasswordValid would say.
						if (str.length() >= 8) {
							boolean valid = ListUtils.isPasswordValid(str);
							enabled = valid;
						}
						textView.setEnabled(enabled);
						BaseValidateStep3Fragment.this.mPasswordStrength
								.setInputPwdStrength(str);
					}
				});
		// Starting state, by the same rule as the watcher, because the watcher reacts only to
		// later edits.
		this.mSubmit.setEnabled((this.mPasswordEdt.getText().toString()
				.length() >= 8)
				&& (ListUtils
						.isPasswordValid(this.mPasswordEdt.getText().toString())));
	}

	/**
	 * Repeats only the pattern check, with a toast of the rule on failure; the 8-character minimum
	 * is enforced through the button's enabled state.
	 */
	private boolean validatePassword(String password) {
		boolean flag = true;
		if (!ListUtils.isPasswordValid(password)) {
			toast(R.string.user_info_password_rule);
			flag = false;
		}
		return flag;
	}

	public abstract int getSubmitName();

	public abstract int getTitleName();

	public void initData() {
		if (this.getArguments().containsKey("VALIDATE_PHONE_NUMBER")) {
			this.mPhoneNum = this.getArguments().getString(
					"VALIDATE_PHONE_NUMBER");
		}
		if (this.getArguments().containsKey("VALIDATE_PHONE_CODE")) {
			this.mValidetaCode = this.getArguments().getString(
					"VALIDATE_PHONE_CODE");
		}
		// The button label is a string resource supplied by the subclass.
		this.mSubmit.setText(getSubmitName());
		this.mLoginController = new GlobalDispatcher();
	}

	public void onClick(View view) {
		if (view.getId() == R.id.register) {
			String password = this.mPasswordEdt.getText().toString();
			if (validatePassword(password)) {
				submit(this.mValidetaCode, this.mPhoneNum, password);
			}
		}
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_base_validate_step3, container, false);
		this.initTitle(view);
		this.initView(view);
		this.initData();

		return view;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public abstract void submit(String validCode, String phoneNum,
			String password);
}
