/*
 * Shows a rename dialog holding an editable name that is filtered and capped in length as the user
 * types. The initial name, title, message and button labels all come from the fragment arguments.
 * onCreateView fills the input and attaches the text watcher, and onViewCreated then applies the
 * optional labels. On every edit, afterTextChanged calls enforceMaxLength, which strips illegal
 * characters and deletes characters at the cursor until the measured length fits maxLength.
 */
package com.mm.android.lc.common;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.utils.ActivityUtils;

public class LocalFileRenameDialog extends BaseDialogFragment {
	
	private TextView titleView;
	private TextView messageView;
	private TextView confirmButton;
	private TextView cancelButton;
	EditText inputField;
	Handler handler;
	/**
	 * The limit is measured with ListUtils.getTextLength, not with String.length.
	 */
	private int maxLength = 20;
	

	/**
	 * 添加字符；
	 * 单字符替换；
	 * 删除字符；
	 * 禁止复制粘贴最大长度以上的字符；
	 */
	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			enforceMaxLength(s);
		}
	};

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The watcher is detached for the whole method so its own setText calls do not re-enter it. It
	 * is re-attached at the end.
	 */
	private void enforceMaxLength(CharSequence s) {
		inputField.removeTextChangedListener(textWatcher);
		String inputText = s.toString();

		//获取符合规范的字符串
		String resultString = ActivityUtils.filterIllegalChars(inputText);
		//记录差异
		int differentLength = s.length() - resultString.length();
		//记录光标位置
		int selectPosition = inputField.getSelectionStart();

		if ((differentLength > 0)
				&& (!resultString.equals(inputField.getText().toString()))) {//有字符被过滤
			inputField.setText(resultString);
			// Moves the cursor back by the number of removed characters, but only if the result
			// still lies within the new text. Otherwise the cursor is left where setText put it.
			if (selectPosition - differentLength >= 0
					&& (selectPosition - differentLength <= resultString
							.length())) {
				inputField.setSelection(selectPosition - differentLength);
				selectPosition = selectPosition - differentLength;//修正差异
			}
		}

		boolean isModify = false;
		if (ListUtils.getTextLength((CharSequence) resultString) > maxLength) {
			isModify = true;
		}
		// Deletes the character just before the cursor on each pass, so typed or pasted overflow
		// is removed where it went in. For example, with the cursor at 6 the character at index 5
		// goes and the cursor becomes 5. When the cursor is at 0 or beyond the text, the last
		// character is dropped instead. The length check stops the loop on empty text.
		while (ListUtils.getTextLength((CharSequence) resultString) > maxLength && resultString.length() > 0) {//长度长于最大限制长度时，删除
			if (selectPosition > 0 && selectPosition <= resultString.length()) {
				resultString = resultString.substring(0, selectPosition - 1)
						+ resultString.substring(selectPosition,
								resultString.length());
			} else {
				resultString = resultString.substring(0,
						resultString.length() - 1);
			}
			selectPosition = selectPosition - 1;
		}

		// The field is rewritten only when the cap actually removed characters. A plain filtering
		// change was already written above.
		if (isModify) {//需要修改时，刷新输入框
			inputField.setText(resultString);
			if (selectPosition >= 0 && (selectPosition <= resultString.length())) {
				inputField.setSelection(selectPosition);
			}
		}
		inputField.addTextChangedListener(textWatcher);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.checks_dialog);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 加载模版
		View v = inflater.inflate(R.layout.dialog_common_message_et, container,
				false);

		titleView = (TextView) v.findViewById(R.id.title);
		messageView = (TextView) v.findViewById(R.id.title1);
		messageView.setVisibility(View.GONE);

		inputField = (EditText) v.findViewById(R.id.et_user_input);
		inputField.setInputType(InputType.TYPE_CLASS_TEXT);
		inputField.setEms(10);
		inputField.setHint("");
		inputField.setVisibility(View.VISIBLE);

		confirmButton = (TextView) v.findViewById(R.id.tv_confirm);
		cancelButton = (TextView) v.findViewById(R.id.tv_cancel);

		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));

		// Requires arguments to be set before the view is created. The watcher is added only after
		// the initial name is placed, so the default name is not filtered or cut.
		inputField.setText(getArguments().getString("DEFAULT_NAME"));
		inputField.setSelection(inputField.getText().length());
		inputField.addTextChangedListener(textWatcher);
		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The dialog itself is non-cancelable, so the back key does not close it; only the buttons
		// can.
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDialog().setCanceledOnTouchOutside(false);
		if(getArguments() == null){
			return ;
		}
		// 标题内容
		if (getArguments().containsKey("TITLE")) {
			Object titleO = getArguments().get("TITLE");
			// TITLE may be a string resource id or a literal String. Any other type leaves the
			// layout's text as it is.
			if (titleO instanceof Integer) {
				titleView.setText((Integer) titleO);
			} else if (titleO instanceof String) {
				titleView.setText((String) titleO);
			}
		} else {
			titleView.setVisibility(View.GONE);
		}
		// 具体内容
		if (getArguments().containsKey("MESSAGE")) {
			Object messageO = getArguments().get("MESSAGE");
			if (messageO instanceof Integer) {
				messageView.setText((Integer) messageO);
			} else if (messageO instanceof String) {
				messageView.setText((String) messageO);
			}
		}
		// 底部按钮
		if (getArguments().containsKey("BOTTOM_TV_LEFT")) {
			cancelButton.setText(getArguments().getInt("BOTTOM_TV_LEFT"));
		} else {
			cancelButton.setVisibility(View.GONE);
		}
		if (getArguments().containsKey("BOTTOM_TV_RIGHT")) {
			confirmButton.setText(getArguments().getInt("BOTTOM_TV_RIGHT"));
		} else {
			confirmButton.setVisibility(View.GONE);
		}
	}
}
