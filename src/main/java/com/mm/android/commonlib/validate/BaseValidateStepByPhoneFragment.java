/*
 * Phone form of the first validation step. It shows the country tip, limits the shared input to 11
 * characters with a phone keypad, and enables submit only at full length. It hides the other-ways
 * tip and gives gotoOtherWaysFragment an empty body.
 */
package com.mm.android.commonlib.validate;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.TextView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.SimpleTextChangedListener;

public abstract class BaseValidateStepByPhoneFragment extends
		BaseValidateStepFragment {
	private static final int PHONE_LIMIT = 11;

	@Override
	public void gotoOtherWaysFragment() {
	}

	@Override
	public void processInputRule(ClearEditText inputEdit, TextView submitBtn) {
		this.setCountryTipVisibility(true);
		inputEdit.setHint(R.string.register_please_input_phone_number);
		inputEdit.addTextChangedListener(new SimpleTextChangedListener() {
					public void afterTextChanged(Editable editable) {
						// With the length filter below, this means submit is enabled only at
						// exactly 11 characters.
						submitBtn.setEnabled(editable.toString()
										.length() >= 11);
					}
				});
		// setFilters replaces any filters the field already had with this single length cap.
		inputEdit
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// Runs from initView before initDate fills in a number; that later setText reaches the
		// watcher instead.
		submitBtn.setEnabled(inputEdit.getText().toString().length() >= 11);
	}

	@Override
	public void processOtherWayIcon(TextView otherWayIcon) {
		this.setOtherWaysTip(false);
	}
}
