/*
 * Holds the views of the verification-code page: the title bar, a tip naming where the code went,
 * the code input with its resend control, the submit button, an extra tip and an inline error
 * line. initViews must run before the setters, because they use the views it looks up. The
 * presenter fills in the texts and starts the countdown.
 */
package com.mm.android.usermodule.bind;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.page.AbstractPageView;
import com.mm.android.commonlib.widget.SMSValidEditText;

public class UserChangeStep2View extends AbstractPageView {
    private CommonTitle titleBar;
    private TextView validCodeTip;
    private SMSValidEditText validCodeInput;
    private TextView submitButton;
    private TextView tipText;
    private TextView errorTip;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_change_step_2_fragment;
    }

    public void setCodeTextWatcher(TextWatcher weatcher) {
        validCodeInput.addTextWatcher(weatcher);
    }

    public void setTitleListener(CommonTitle.OnTitleClickListener listener) {
        titleBar.setOnTitleClickListener(listener);
    }

    public void setValidCodeListener(SMSValidEditText.SMSValidOnclick listener) {
        validCodeInput.setSMSValidOnclick(listener);
    }

    /**
     * The error line is made visible here, and nothing in this view hides it again, so it stays
     * until the next message replaces its text.
     */
    public void showError(String errorMsg) {
        errorTip.setVisibility(View.VISIBLE);
        errorTip.setText(errorMsg);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setTipText(String text) {
        validCodeTip.setText(text);
    }

    public void setTipVisible(boolean visible) {
        tipText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setSubmitText(int idRes) {
        submitButton.setText(idRes);
    }

    public void setTitleText(int idRes) {
        titleBar.setTitleCenter(idRes);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleBar = (CommonTitle) getView(R.id.common_title);
        validCodeTip = (TextView) getView(R.id.valide_code_tip);
        validCodeInput = (SMSValidEditText) getView(R.id.et_valid_code);
        submitButton = (TextView) getView(R.id.submit_button);
        tipText = (TextView) getView(R.id.tip);
        errorTip = (TextView) getView(R.id.error_tip);
        titleBar.initView(R.drawable.user_module_title_back, 0, 0);
    }

    /**
     * Called when the page is shown and again after each successful resend.
     */
    public void startValidCodeTimer() {
        validCodeInput.startTimeCount();
    }

    public String getValidCode() {
        return validCodeInput.getValidCode();
    }
}
