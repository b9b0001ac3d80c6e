/*
 * Account-security screen with two actions: re-entering the current password before changing it,
 * and toggling whether cloud decoding is allowed. The password path runs from the row click
 * through ModifyPassWordDialog, whose confirm calls back into onConfirm. onConfirm checks the
 * hashed input against the stored value and opens UpdatePasswordActivity with the plain text. The
 * decode switch is read and written through AccountInfoManager with callbacks that hold this
 * activity. showLoading swaps the switch for a spinner while a request is pending.
 */
package com.mm.android.lc.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.account.UserManager;
import com.android.business.entity.UserInfo;
import com.example.dhcommonlib.util.EventTracker;
import com.example.dhcommonlib.util.HashUtil;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.common.LCAlertDialog;

public class AccountPasswordActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener, ModifyPassWordDialog.PasswordDialogListener {

	private RelativeLayout settingModifyPasswordLayout;
	private ModifyPassWordDialog passwordDialog;
	private UserInfo account;
	TextView decodeSwitch;
	private CommonTitle titleBar;
	private ProgressBar progressBar;
	private TextView allowDecodeText;

	boolean decodeAllowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_modify_password);
		// The account is read whenever it is not yet set, including after recreation from saved
		// state. If no current user exists, the activity finishes.
		if (account == null) {
			account = UserManager.getInstance().getCurrentUser();
		}
		if (account == null) {
			finish();
		} else {
			bindViews();
			refreshPasswordEntry();
		}
	}

	private void refreshPasswordEntry() {
		// When modification is restricted, the row loses its listener, the switch is disabled and
		// the decode state is not queried in this branch.
		if (AccountInfoManager.getInstance().isModifyRestricted()) {
			settingModifyPasswordLayout.setEnabled(false);
			settingModifyPasswordLayout.setOnClickListener(null);
			decodeSwitch.setEnabled(false);
			allowDecodeText.setEnabled(false);
		} else {
			settingModifyPasswordLayout.setEnabled(true);
			settingModifyPasswordLayout.setOnClickListener(this);
			loadDecodeState();
		}
	}

	private void bindViews() {
		settingModifyPasswordLayout = (RelativeLayout) findViewById(R.id.setting_modify_password);
		titleBar = (CommonTitle) findViewById(R.id.title);
		titleBar.initView(R.drawable.common_title_back, 0, R.string.setting_account_and_security);
		titleBar.setOnTitleClickListener(this);
		decodeSwitch = (TextView) findViewById(R.id.decode_switch);
		progressBar = (ProgressBar) findViewById(R.id.decode_pb);
		allowDecodeText = (TextView) findViewById(R.id.tv_allow_lc_decode);

		decodeSwitch.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_modify_password:
			showModifyDialog();
			break;
		case R.id.decode_switch:
			EventTracker.onEvent(this, "mine_settings_allow_cloud_decode", "mine_settings_allow_cloud_decode");
			// Selected means decoding is currently allowed. Turning it off needs confirmation,
			// while turning it on is sent at once.
			if (decodeSwitch.isSelected()) {
				confirmTurnOffDecode();
			} else {
				setDecodeAllowed(true);
			}
			break;
		}
	}

	private void openUpdatePassword(String password) {
		Intent gotoUpdatePwd = new Intent(this, UpdatePasswordActivity.class);
		gotoUpdatePwd.putExtra("password", password);
		startActivity(gotoUpdatePwd);
	}

	private void showModifyDialog() {
		// One dialog instance is reused. It is not cancelable, so only its buttons close it.
		if (passwordDialog == null) {
			passwordDialog = new ModifyPassWordDialog(this);
			passwordDialog.setCancelable(false);
		}
		// Prevents a second show while the fragment is still attached, which would add it twice.
		if (!passwordDialog.isAdded() && !passwordDialog.isVisible() && !passwordDialog.isRemoving()) {
			passwordDialog.show(getSupportFragmentManager(), passwordDialog.getClass().getName());
		}
	}

	@Override
	public void onCancel() {
		passwordDialog.dismiss();
	}

	@Override
	public void onConfirm() {
		// 校验成功后输入框会被清空，需先取出密码
		String password = passwordDialog.getPassword();
		if (verifyPassword()) {
			openUpdatePassword(password);
		}
	}


	/**
	 * Empty input and a wrong password each show a toast and keep the dialog open. Only a match
	 * clears the input, dismisses the dialog and returns true.
	 */
	public boolean verifyPassword() {

		boolean isSuccess = false;
		String password = passwordDialog.getPassword();
		if (TextUtils.isEmpty(password)) {
			toast(R.string.common_msg_pwd_modify_pwd_not_null);
		} else if (!checkPassword(password)) {
			toast(R.string.login_psw_error);
		} else {
			passwordDialog.clearPassword();
			passwordDialog.dismiss();
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean checkPassword(String userInputPassword) {
		String accountPassword = AccountInfoManager.getInstance().getStoredPassword(this);
		// Compares the hash of the typed password with the stored value, so the stored value must
		// be in the same hashed form.
		return HashUtil.hash(userInputPassword).equals(accountPassword);
	}

	@Override
	public void onCommonTitleClick(int id) {
		switch (id) {
		case 0:
			finish();
			break;
		}
	}

	private void confirmTurnOffDecode() {
		// Only the right button acts; the left button is given a null listener.
		new LCAlertDialog.Builder(this)
			.setTitle(R.string.setting_close_dialog)
			.setLeftButton(R.string.setting_cancle, null)
			.setRightButton(R.string.setting_close, new TurnOffDecodeCallback(this))
			.create().show(getSupportFragmentManager(), null);
	}

	private void setDecodeAllowed(boolean allow) {
		// The switch stays hidden until hideLoading runs. hideLoading is package-visible, so code
		// in this package can restore the switch.
		showLoading();
		AccountInfoManager.getInstance().setCloudDecodeAllowed(allow, new DecodeAllowedCallback(this, allow));
	}

	private void loadDecodeState() {
		showLoading();
		AccountInfoManager.getInstance().queryCloudDecodeAllowed(new LoadDecodeStateCallback(this));
	}

	private void showLoading() {
		decodeSwitch.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		decodeSwitch.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

}
