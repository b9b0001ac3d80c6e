package com.mm.android.lc.login;

import android.text.InputFilter;
import android.widget.TextView;

import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.mine.EmailInputFilter;

/**
 * Email variant of the first step. It hides the country tip and uses the email hint and
 * EmailInputFilter.
 */
public abstract class BaseValidateStepByEmailFragment extends BaseValidateStepFragment{

    @Override
    public void bindInputAndButton(ClearEditText phoneEdit, TextView resquestValidCodeButton) {
        setCountryTipVisible(false);
        phoneEdit.setHint(R.string.please_inpit_email);
        phoneEdit.addTextChangedListener(new EmailTextWatcher(this, resquestValidCodeButton));
        phoneEdit.setFilters(new InputFilter[] { new EmailInputFilter() });
        // The request button starts enabled only if the prefilled text contains "@".
        resquestValidCodeButton.setEnabled(phoneEdit.getText().toString().contains("@"));
    }
    
    @Override
    public void styleOtherWays(TextView textView) {
        setOtherWaysVisible(false);
    }
    
    @Override
    public void onOtherWaysClick() {
    }

}
