/*
 * Fits the shared validate-step screen to a phone number. The country tip is shown, the field uses
 * the phone keyboard and a length filter, and the request button enables once phoneLength
 * characters are in. The other-ways entry is hidden and its click does nothing here.
 */
package com.mm.android.lc.login;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.TextView;

import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.R;
import android.text.Editable;
import android.text.TextWatcher;

public abstract class BaseValidateStepByPhoneFragment extends BaseValidateStepFragment{
    /**
     * Shared by the length filter and the button rule, so the field stops at 11 characters and the
     * button enables exactly at 11.
     */
    private final int phoneLength = 11;
    
    @Override
    public void bindInputAndButton(ClearEditText phoneEdit, TextView resquestValidCodeButton) {
        setCountryTipVisible(true);
        phoneEdit.setHint(R.string.please_input_phoneNum);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this, resquestValidCodeButton));
        // setFilters replaces any filters the field already had, leaving only this length limit.
        phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(phoneLength) });
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        // First state from text already in the field; PhoneTextWatcher keeps it updated on later
        // edits.
        resquestValidCodeButton.setEnabled(phoneEdit.getText().toString().length() >= phoneLength);
    }
    
    @Override
    public void styleOtherWays(TextView textView) {
        setOtherWaysVisible(false);
    }
    
    @Override
    public void onOtherWaysClick() {
    }

    

    /** The request button is enabled once the full 11 digits are entered. */
    static class PhoneTextWatcher implements TextWatcher {
        private final BaseValidateStepByPhoneFragment owner;
        private final TextView requestButton;

        PhoneTextWatcher(BaseValidateStepByPhoneFragment owner, TextView requestButton) {
            this.owner = owner;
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
            // Under the length filter the count stops at 11, so this test behaves as equal to 11:
            // 10 digits keep the button disabled.
            requestButton.setEnabled(s.length() >= owner.phoneLength);
        }
    }
}
