/*
 * Password field: a ClearEditText inflated from password_show, with copying disabled and a text
 * button that switches between hidden and visible input. Typed text passes through
 * ListUtils.filterPasswordInput and is capped at 32 characters. The getText and setText overloads
 * hand straight through to the inner field.
 */
package com.mm.android.commonlib.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.unifiedapimodule.ProviderFactory;

public class PasswordModeEditText extends LinearLayout {

	private ClearEditText mPwdEditText;
	private TextView mPwdModeBtn;
	private boolean mPwdMode;
	private Context mContext;

	public PasswordModeEditText(Context context) {
		this(context, null);
		// The two-argument constructor has already stored the context.
		mContext = context;
	}

	public PasswordModeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.password_show, this);

		mPwdEditText = (ClearEditText) findViewById(R.id.password_editText);

		mPwdEditText.setCopyAble(false);
		UIUtils.UnCopyAble(mPwdEditText);
		// Replaces each inserted chunk with whatever ListUtils.filterPasswordInput returns for it.
		// It comes first in the filter array, so the 32-character cap applies to its output.
		InputFilter fanweiFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				return ListUtils.filterPasswordInput(source.toString());
			}
		};
		InputFilter lengthfilter = new InputFilter.LengthFilter(32);
		mPwdEditText.setFilters(new InputFilter[] { fanweiFilter, lengthfilter });
		mPwdModeBtn = (TextView) findViewById(R.id.passwod_show_ImgBtn);
		// True means the next click reveals the text and relabels the button as hide; each click
		// flips it.
		mPwdMode = true;

		mPwdModeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProviderFactory.getStatisticsProvider().onEvent(mContext, "psw_show_switch_count", "psw_show_switch_count");
				// The selection is saved before setInputType and restored after it, so the caret
				// and any selection stay where the user left them.
				int selectionstart = mPwdEditText.getSelectionStart();
				int selectionend = mPwdEditText.getSelectionEnd();

				if (mPwdMode) {
					mPwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
					mPwdModeBtn.setText(R.string.register_password_hide);
				} else {
					mPwdEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					mPwdModeBtn.setText(R.string.register_password_show);
				}

				mPwdEditText.setSelection(selectionstart, selectionend);

				mPwdMode = !mPwdMode;
			}
		});
	}

	public EditText getEditText() {
		return mPwdEditText;
	}

	public Editable getText() {
		return mPwdEditText.getText();
	}

	public void setText(int resid) {
		mPwdEditText.setText(resid);
	}

	public void setText(CharSequence text) {
		mPwdEditText.setText(text);
	}

	public void setText(CharSequence text, TextView.BufferType type) {
		mPwdEditText.setText(text, type);
	}

	public void setText(char[] text, int start, int len) {
		mPwdEditText.setText(text, start, len);
	}
}
