/*
 * Fits the shared validate-step screen to an email address. The country tip is hidden, the field
 * gets an email hint and an EmailInputFilter, and the request button follows whether the text
 * contains "@". The other-ways entry is hidden and its click does nothing here.
 */
package com.mm.android.lc.login;

import android.text.InputFilter;
import android.widget.TextView;

import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.mine.EmailInputFilter;
import android.text.Editable;
import android.text.TextWatcher;

public abstract class BaseValidateStepByEmailFragment extends BaseValidateStepFragment{

    /**
     * setFilters replaces any filters the field already had with EmailInputFilter alone. The
     * button's first state comes from text already present, since the watcher reacts only to later
     * edits.
     */
    @Override
    public void bindInputAndButton(ClearEditText phoneEdit, TextView resquestValidCodeButton) {
        setCountryTipVisible(false);
        phoneEdit.setHint(R.string.please_inpit_email);
        phoneEdit.addTextChangedListener(new EmailTextWatcher(this, resquestValidCodeButton));
        phoneEdit.setFilters(new InputFilter[] { new EmailInputFilter() });
        resquestValidCodeButton.setEnabled(phoneEdit.getText().toString().contains("@"));
    }
    
    @Override
    public void styleOtherWays(TextView textView) {
        setOtherWaysVisible(false);
    }
    
    @Override
    public void onOtherWaysClick() {
    }

    /** The request button is enabled while the text contains "@". */
    static class EmailTextWatcher implements TextWatcher {
        private final TextView requestButton;

        EmailTextWatcher(BaseValidateStepByEmailFragment owner, TextView requestButton) {
            this.requestButton = requestButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, "a@" enables the button and deleting the "@" disables it again; nothing
            // else about the address is checked.
            requestButton.setEnabled(s.toString().contains("@"));
        }
    }
}
