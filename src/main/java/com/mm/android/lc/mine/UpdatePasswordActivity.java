/*
 * Lets the user choose a new password once the old one has been checked on the previous screen,
 * which passes it in the "password" extra. Typing is limited by a character filter and a
 * 16-character cap. afterChanged enables the save button once the counted length reaches 6 and
 * updates the strength display. Save runs the full PasswordUtil rule check, then calls
 * AccountInfoManager.modifyPassword with the old and new values and a callback holding this
 * activity, while a progress dialog shows.
 */
package com.mm.android.lc.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;

import com.android.business.account.AccountInfoManager;
import com.example.dhcommonlib.util.PasswordUtil;
import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.eventengine.EventEngine;
import com.mm.android.eventengine.event.Event;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;
import com.mm.android.lc.login.PasswordStrengthLayout;

public class UpdatePasswordActivity extends BaseFragmentActivity implements ClearEditText.ITextChangeListener, CommonTitle.OnTitleClickListener {

    private ClearPasswordEditText passwordInput;
    private PasswordStrengthLayout strengthLayout;
    private String originalPassword;
    private CommonTitle titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_update_password);
        // The activity must be started with an extras bundle carrying the old password.
        originalPassword = getIntent().getExtras().getString("password");
        bindViews();
    }

    private void bindViews() {
        passwordInput = (ClearPasswordEditText) findViewById(R.id.acc_modify_new_password);
        passwordInput.setCopyAble(false);
        strengthLayout = (PasswordStrengthLayout) findViewById(R.id.strengthLayout);
        setupListeners();
        setupTitleBar();
    }

    private void setupListeners() {
        passwordInput.setTextChangeListener(this);
        // Filters run in order: PasswordCharFilter first, then the 16-character cap.
        passwordInput.setFilters(new InputFilter[]{new PasswordCharFilter(), new InputFilter.LengthFilter(16)});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity from the field's change listener.
        passwordInput.setTextChangeListener(null);
    }

    private void setupTitleBar() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.common_title_back,
                R.drawable.common_title_save_selector, R.string.user_info_my_changepwd);
        titleBar.setOnTitleClickListener(this);
        // Save (id 2) starts disabled until afterChanged sees a long enough entry.
        titleBar.setTitleEnabled(false, 2);
    }

    private void submitNewPassword() {
        String newPassword = passwordInput.getText().toString();
        // Length only gates the button; this check applies the full rule and shows a toast without
        // sending on failure.
        if (!validateRules()) {
            return;
        }
        updatePassword(originalPassword, newPassword);
    }

    private boolean validateRules() {
        boolean isValid = true;
        if (!PasswordUtil.isValidPassword(passwordInput.getText().toString())) {
            toast(R.string.user_info_passwrod_rule);
            isValid = false;
        }
        return isValid;
    }

    private void updatePassword(final String originalPassword, String newPassword) {
        showProgressDialog(R.layout.progress_dialog);
        AccountInfoManager.getInstance().modifyPassword(originalPassword, newPassword,
                new ChangePasswordCallback(this));
    }

    /**
     * Posts the re-login event on the "exit" event engine. It is package-visible and final, and
     * nothing in this class calls it.
     */
    final void sendReLoginEvent() {
        EventEngine.getEventEngine("exit").post(Event.obtain(R.id.event_re_login));
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                finish();
                break;
            case 2:
                submitNewPassword();
                break;
        }
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence s, int start,
                              int count, int after) {
    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start,
                              int before, int count) {
    }

    @Override
    public void afterChanged(EditText editText, Editable e) {
        // Runs on every edit; for example, five counted characters keep save off and the sixth
        // turns it on.
        titleBar.setTitleEnabled(hasValidLength(), 2);
        // The strength display is updated only for the new-password field.
        if (editText.getId() == R.id.acc_modify_new_password) {
            strengthLayout.setPasswordStrength(e.toString());
        }
    }

    private boolean hasValidLength() {
        return isLengthValid(passwordInput);
    }

    private boolean isLengthValid(EditText edittext) {
        String passwordString = edittext.getText().toString();
        // Counts with PasswordUtil.getLength rather than String.length, and 6 is the minimum.
        return PasswordUtil.getLength((CharSequence) passwordString) >= 6;
    }
}
