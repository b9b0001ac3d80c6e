/*
 * Base screen for typing a received code. It shows which account the code went to, starts the
 * resend countdown on the code field and submits the code through the subclass's onValidateSubmit.
 * The account comes from VALIDATE_PHONE_NUMBER, and IS_PHONE chooses phone or email wording.
 * Resends go through the ValidCodeController made in startCountdown, whose observer restarts the
 * countdown on success. onCreateView calls startCountdown after initViews because it writes to the
 * views found there.
 */
package com.mm.android.lc.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.controller.ValidCodeController;
import com.lorreno.controller.request.RequestBuilder;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.SMSValidEditText;
import com.mm.android.lc.R;
import com.mm.android.commonlib.widget.CommonTitle;
import android.text.Editable;
import android.text.TextWatcher;
import java.util.Observable;
import java.util.Observer;
import com.mm.android.lc.common.BusinessErrorTip;
import com.lorreno.controller.action.Action;

public abstract class BaseValidateStep2Fragment extends BaseFragment implements View.OnClickListener, SMSValidEditText.SMSValidOnclick, CommonTitle.OnTitleClickListener {

    /**
     * Also used by ValidCodeRequestObserver to restart the countdown after a successful resend.
     */
    SMSValidEditText codeEdit;
    
    /**
     * Submit button, enabled by ValidCodeTextWatcher while the field holds any text.
     */
    TextView authCodeButton;
    
    private TextView authCodeNumView;
    
    /**
     * Stays null when VALIDATE_PHONE_NUMBER is missing, and is then passed as null to both resends
     * and submits.
     */
    private String validateAccount;

    public ValidCodeController controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_validate_step2, container, false);
        initTitle(view);
        initViews(view);
        startCountdown();
        return view;
    }

    private void initTitle(View view) {
        CommonTitle commonTitle = (CommonTitle) view.findViewById(R.id.title);
        commonTitle.initView(R.drawable.common_title_back, 0, getTitleResId());
        commonTitle.setOnTitleClickListener(this);
    }

    public abstract int getTitleResId();
    
    private void initViews(View view) {
        authCodeButton = (TextView) view.findViewById(R.id.updata_authcode);
        authCodeNumView = (TextView) view.findViewById(R.id.authcodeNum);
        codeEdit = (SMSValidEditText) view.findViewById(R.id.et_valid_code);
        authCodeButton.setOnClickListener(this);
        codeEdit.setSMSValidOnclick(this);
        codeEdit.addTextWatcher(new ValidCodeTextWatcher(this));
    }
    
    /**
     * IS_PHONE defaults to false here, so without the key the email wording is shown. Submit
     * starts enabled only if a code is already in the field. Each call creates a new controller
     * with its own observer, so resends always use the controller that is observed.
     */
    public void startCountdown() {
        if (getArguments().containsKey("VALIDATE_PHONE_NUMBER")) {
            validateAccount = getArguments().getString("VALIDATE_PHONE_NUMBER");
            if (getArguments().getBoolean("IS_PHONE", false)) {
                authCodeNumView.setText(this.getString(R.string.dev_encryption_sms_valid_tip, validateAccount));
            } else {
                authCodeNumView.setText(this.getString(R.string.dev_encryption_sms_valid_email, validateAccount));
            }
        }
        codeEdit.startTimeCount();
        authCodeButton.setEnabled(codeEdit.getValidCode().length() == 0 ? false : true);

        controller = new ValidCodeController();
        controller.addObserver(new ValidCodeRequestObserver(this));
    }

    /**
     * Callback from codeEdit through SMSValidOnclick. The retry action and the account go to the
     * controller, and the result comes back to ValidCodeRequestObserver.
     */
    @Override
    public void requestValidateCode() {
        RequestBuilder builder = new RequestBuilder();
        builder.setAction("lorreno.action.login.ACTION_RETRY_REQUEST_VALID_CODE")
               .putParam("account", validateAccount);
        controller.sendRequest(builder.build());
    }
    
    /**
     * Submits whatever the field holds together with validateAccount; the text watcher keeps the
     * button disabled while the field is empty.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.updata_authcode:
            onValidateSubmit(codeEdit.getValidCode(), validateAccount);
            break;
        default:
            break;
        }
    }
    
    public abstract void onValidateSubmit(String validateCode, String accout);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    

    /** Submit is enabled while a code is entered. */
    static class ValidCodeTextWatcher implements TextWatcher {
        private final BaseValidateStep2Fragment owner;

        ValidCodeTextWatcher(BaseValidateStep2Fragment owner) {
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
            owner.authCodeButton.setEnabled(s.length() != 0);
        }
    }

    /**
     * Result of a re-requested code: the countdown starts again when it went out; a refusal is
     * shown as its error.
     */
    static class ValidCodeRequestObserver implements Observer {
        private final BaseValidateStep2Fragment owner;

        ValidCodeRequestObserver(BaseValidateStep2Fragment owner) {
            this.owner = owner;
        }

        @Override
        public void update(Observable observable, Object result) {
            // The step's own callback on the same controller takes the other requests' results.
            if (owner.getActivity() == null || (result instanceof Action
                    && !"lorreno.action.login.ACTION_RETRY_REQUEST_VALID_CODE".equals(ValidCodeResults.action(result)))) {
                return;
            }
            // Results that are not Action objects pass the filter above and are judged here too.
            // ValidCodeResults supplies both the success flag and the error code for the toast.
            if (ValidCodeResults.succeeded(result)) {
                owner.codeEdit.startTimeCount();
            } else {
                owner.toast(BusinessErrorTip.getErrorTip(ValidCodeResults.errorCode(result), owner.getActivity()));
            }
        }
    }
}
