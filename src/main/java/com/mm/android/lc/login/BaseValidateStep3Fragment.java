/*
 * Base password screen at the end of a code flow. It reads the account and code from the arguments
 * and passes them with the checked password to the subclass's onRegisterSubmit.
 * PasswordTextWatcher updates the strength display on every edit and enables the button from 6
 * characters, while the full rule waits for the click. onCreateView calls initArguments after
 * initViews because it sets the label of the button found there.
 */
package com.mm.android.lc.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.ListUtils;
import com.lorreno.controller.ValidCodeController;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.lc.R;
import com.mm.android.commonlib.widget.CommonTitle;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Password step. It reads the account and code from the arguments and submits them together with a
 * password that passes ListUtils.
 */
public abstract class BaseValidateStep3Fragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private EditText passwordEdit;
    
    /**
     * Also toggled by PasswordTextWatcher.
     */
    TextView registerButton;

    PasswordStrengthLayout strengthLayout;

    public ValidCodeController controller;

    /**
     * Null when VALIDATE_PHONE_NUMBER is missing, and then passed to onRegisterSubmit as null.
     */
    private String phoneNumber;
    
    /**
     * Null when VALIDATE_PHONE_CODE is missing, likewise passed on as null.
     */
    private String phoneCode;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_validate_step3, container, false);
        initTitle(view);
        initViews(view);
        initArguments();
        return view;
    }

    private void initTitle(View view) {
        CommonTitle commonTitle = (CommonTitle) view.findViewById(R.id.title);
        commonTitle.initView(R.drawable.common_title_back, 0, getTitleResId());
        commonTitle.setOnTitleClickListener(this);
    }

    public abstract int getTitleResId();
    
    private void initViews(View view) {
        passwordEdit = ((PasswordModeEditText) view.findViewById(R.id.password)).getEditText();
        registerButton = (TextView) view.findViewById(R.id.register);
        strengthLayout = (PasswordStrengthLayout) view.findViewById(R.id.password_strength);
        registerButton.setOnClickListener(this);
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        // Initial state for text already in the field; later edits go through PasswordTextWatcher
        // with the same 6-character threshold.
        registerButton.setEnabled(passwordEdit.getText().toString().length() >= 6);
    }
    
    public void initArguments() {
        if (getArguments().containsKey("VALIDATE_PHONE_NUMBER")) {
            phoneNumber = getArguments().getString("VALIDATE_PHONE_NUMBER");
        }
        
        if (getArguments().containsKey("VALIDATE_PHONE_CODE")) {
            phoneCode = getArguments().getString("VALIDATE_PHONE_CODE");
        }
        registerButton.setText(getRegisterButtonTextResId());
        controller = new ValidCodeController();
    }
    
    public abstract int getRegisterButtonTextResId();
    
    /**
     * A password of 6 or more characters that fails the rule shows a toast and is not submitted.
     * Note the argument order is code, account, password.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.register:
            String password = passwordEdit.getText().toString();
            if (checkPasswordRule(password)) {
                onRegisterSubmit(phoneCode, phoneNumber, password);
            }
            break;
        default:
            break;
        }
        
    }

    public abstract void onRegisterSubmit(String code, String phone, String password);

    /**
     * Shows the rule toast before returning false, so onClick needs no message of its own.
     */
    private boolean checkPasswordRule(String pwd) {
        if (!ListUtils.isValidPassword(pwd)) {
            toast(R.string.user_info_passwrod_rule);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    

    /**
     * Shows the strength of the password typed so far and enables the button from 6 characters;
     * the full rule is checked on click.
     */
    static class PasswordTextWatcher implements TextWatcher {
        private final BaseValidateStep3Fragment owner;

        PasswordTextWatcher(BaseValidateStep3Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The strength display is refreshed on every edit, including for passwords shorter
            // than 6 characters.
            owner.strengthLayout.setPasswordStrength(s.toString());
            owner.registerButton.setEnabled(s.length() >= 6);
        }
    }
}
