/*
 * Email form of the first validation step. It sets up the shared input field for email addresses,
 * hides the country tip and the other-ways tip, and gives gotoOtherWaysFragment an empty body.
 */
package com.mm.android.commonlib.validate;

import android.text.Editable;
import android.text.InputFilter;
import android.widget.TextView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.SimpleTextChangedListener;
import com.mm.android.mobilecommon.utils.RegexInputFilter;

public abstract class BaseValidateStepByEmailFragment extends
		BaseValidateStepFragment {

	@Override
	public void gotoOtherWaysFragment() {
	}

	@Override
	public void processInputRule(ClearEditText inputEdit,
			TextView submitBtn) {
		this.setCountryTipVisibility(false);
		inputEdit.setHint(R.string.register_please_input_email);
		inputEdit
				.addTextChangedListener(new SimpleTextChangedListener() {
					public void afterTextChanged(
							Editable editable) {
						// Any text that contains "@" enables submit, so "a@" is already enough.
						submitBtn.setEnabled(editable.toString()
								.contains("@"));
					}
				});
		// The pattern matches any character other than letters, digits, '-', '_', '@' and '.'.
		inputEdit.setFilters(new InputFilter[] { new RegexInputFilter(
				"[^a-zA-Z0-9\\-\\_\\@\\.]") });
		// Sets the starting state for text already in the field; text set later by initDate goes
		// through the watcher.
		submitBtn.setEnabled(inputEdit.getText().toString()
				.contains("@"));
	}

	@Override
	public void processOtherWayIcon(TextView otherWayIcon) {
		this.setOtherWaysTip(false);
	}

}
