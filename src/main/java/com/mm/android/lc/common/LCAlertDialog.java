/*
 * Builds and shows a configurable alert dialog with a title, a message, one or two buttons and an
 * optional check box, reporting button presses through ButtonClickListener. Callers fill a
 * Builder, whose create copies the non-empty values into a new dialog through private setters.
 * bindViews then reads those fields when the view is inflated to decide what to show. Each button
 * press dismisses the dialog first and then calls the matching listener with the button index and
 * the check box state. onResume resizes the window to suit the current orientation.
 */
package com.mm.android.lc.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.lc.R;
import com.mm.android.lc.utils.DisplayUtils;

public class LCAlertDialog extends BaseDialogFragment implements
		View.OnClickListener {

	private String title;
	private CharSequence message;
	/**
	 * -1 means no color was chosen, and bindViews leaves the layout's title color in that case;
	 * any other value is an already resolved color, not a resource id.
	 */
	private int titleColor = -1;

	private String leftButtonText;
	private String rightButtonText;
	private String checkBoxText;

	/**
	 * Called with index 0 by both the left button and the single button when the single button
	 * shows the left text.
	 */
	private ButtonClickListener leftListener;
	/**
	 * Called with index 1 by both the right button and the single button when only right text
	 * exists.
	 */
	private ButtonClickListener rightListener;

	private OnDismissListener dismissListener;
	private boolean showCheckBox = false;

	private TextView titleView;
	private TextView messageView;
	private CheckBox checkBox;
	private TextView leftButton;
	private TextView rightButton;
	private TextView singleButton;
	private LinearLayout buttonLayout;

	private void setMessage(CharSequence message) {
		this.message = message;
	}

	private void setTitle(String title) {
		this.title = title;
	}

	private void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	private void setLeftButton(String leftButtonText,
			ButtonClickListener listener) {
		this.leftButtonText = leftButtonText;
		this.leftListener = listener;
	}

	private void setRightButton(String rightButtonText,
			ButtonClickListener listener) {
		this.rightButtonText = rightButtonText;
		this.rightListener = listener;
	}

	private void setOnDismissListener(OnDismissListener onDismissListener) {
		this.dismissListener = onDismissListener;
	}

	private void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}

	private void setCheckBoxText(String checkBoxText) {
		this.checkBoxText = checkBoxText;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NORMAL, R.style.checks_dialog);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lc_alert_dialog_layout, null);

		bindViews(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		adjustWindowSize();
	}

	/**
	 * Does nothing when the activity is gone or finishing. If reading the window attributes
	 * throws, params stays null and the window keeps its default size and position.
	 */
	private void adjustWindowSize() {
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		WindowManager.LayoutParams params = null;
		try {
			params = getDialog().getWindow().getAttributes();
		} catch (Exception e) {
		}
		if (params != null) {
			// A negative vertical offset that scales with density; for example a density of 3
			// gives -(3 * 100 / 3) = -100.
			params.y = (int) -(AppConfig.density * 100 / 3f);
			int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = DisplayUtils.getPortraitDialogWidth(getActivity());
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				params.width = DisplayUtils.getLandscapeDialogWidth(getActivity());
			} else {
				// An undefined orientation falls back to the portrait width.
				params.width = DisplayUtils.getPortraitDialogWidth(getActivity());
			}
			getDialog().getWindow().setAttributes(params);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getDialog().setCanceledOnTouchOutside(false);
	}

	private void bindViews(View view) {
		titleView = (TextView) view.findViewById(R.id.tv_title);
		messageView = (TextView) view.findViewById(R.id.tv_message);
		leftButton = (TextView) view.findViewById(R.id.tv_left_btn);
		rightButton = (TextView) view.findViewById(R.id.tv_right_btn);
		singleButton = (TextView) view.findViewById(R.id.tv_single_btn);
		checkBox = (CheckBox) view.findViewById(R.id.rb_never_remind);

		checkBox.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		singleButton.setOnClickListener(this);
		buttonLayout = (LinearLayout) view.findViewById(R.id.two_button_layout);

		// An empty or null title hides the title row entirely rather than showing a blank line.
		if (!TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		if (titleColor != -1) {
			titleView.setTextColor(titleColor);
		}
		if (!TextUtils.isEmpty(message)) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}

		// Two buttons appear only when both texts are non-empty. Otherwise the single button takes
		// the left text, then the right text, and if neither was set it keeps whatever text the
		// layout gives it.
		if (!TextUtils.isEmpty(leftButtonText)
				&& !TextUtils.isEmpty(rightButtonText)) {
			buttonLayout.setVisibility(View.VISIBLE);
			singleButton.setVisibility(View.GONE);
			leftButton.setText(leftButtonText);
			rightButton.setText(rightButtonText);
		} else {
			buttonLayout.setVisibility(View.GONE);
			singleButton.setVisibility(View.VISIBLE);
			singleButton.setOnClickListener(this);
			if (!TextUtils.isEmpty(leftButtonText)) {
				singleButton.setText(leftButtonText);
			} else if (!TextUtils.isEmpty(rightButtonText)) {
				singleButton.setText(rightButtonText);
			}
		}

		// The check box is only ever made visible here and is never hidden, so when showCheckBox
		// is false its visibility is whatever the layout declares.
		if (showCheckBox) {
			checkBox.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(checkBoxText)) {
			checkBox.setText(checkBoxText);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_left_btn:
			// The dialog is dismissed before the listener runs. It uses the state-loss-tolerant
			// variant so a press arriving after the host has saved its state still closes the
			// dialog.
			dismissAllowingStateLoss();
			if (leftListener != null) {
				// isChecked reports the check box's state even when the box is not visible.
				leftListener.onClick(this, 0, checkBox.isChecked());
			}
			break;
		case R.id.tv_right_btn:
			dismissAllowingStateLoss();
			if (rightListener != null) {
				rightListener.onClick(this, 1, checkBox.isChecked());
			}
			break;
		case R.id.tv_single_btn:
			dismissAllowingStateLoss();
			// Mirrors the text choice made in bindViews, so the single button calls whichever
			// listener belongs to the text it shows.
			if (!TextUtils.isEmpty(leftButtonText)) {
				if (leftListener != null) {
					leftListener.onClick(this, 0, checkBox.isChecked());
				}
			} else if (!TextUtils.isEmpty(rightButtonText)) {
				if (rightListener != null) {
					rightListener.onClick(this, 1, checkBox.isChecked());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Collects values as resources or strings and resolves resource ids at call time through the
	 * Context, so the Context must be usable when each setter is called.
	 */
	public static class Builder {
		private Context context;

		private String title;
		private CharSequence message;
		private int titleColor = -1;

		private String leftText;
		private String rightText;
		private String checkBoxText;

		private ButtonClickListener leftListener;
		private ButtonClickListener rightListener;
		private OnDismissListener dismissListener;

		private boolean showCheckBox = false;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int messageId) {
			message = context.getResources().getString(messageId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(int titleId) {
			title = context.getResources().getString(titleId);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Takes a color resource id and stores the resolved color value.
		 */
		public Builder setTitleColor(int colorId) {
			titleColor = context.getResources().getColor(colorId);
			return this;
		}

		public Builder setLeftButton(int leftId, ButtonClickListener listener) {
			this.leftText = context.getResources().getString(leftId);
			this.leftListener = listener;
			return this;
		}

		public Builder setRightButton(int rightId, ButtonClickListener listener) {
			this.rightText = context.getResources().getString(rightId);
			this.rightListener = listener;
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener onDismissListener) {
			this.dismissListener = onDismissListener;
			return this;
		}

		public Builder setShowCheckBox(boolean showCheckBox) {
			this.showCheckBox = showCheckBox;
			return this;
		}

		/**
		 * Also switches the check box on, so a later setShowCheckBox(false) turns it off again;
		 * the last call wins.
		 */
		public Builder setCheckBoxText(int strResId) {
			this.checkBoxText = context.getResources().getString(strResId);
			this.showCheckBox = true;
			return this;
		}

		/**
		 * Empty strings are skipped, so the dialog's fields stay null and bindViews treats them as
		 * absent. A listener set without button text is dropped along with that button.
		 */
		public LCAlertDialog create() {

			LCAlertDialog dialog = new LCAlertDialog();

			if (dismissListener != null) {
				dialog.setOnDismissListener(dismissListener);
			}

			if (!TextUtils.isEmpty(title)) {
				dialog.setTitle(title);
			}

			if (titleColor != -1) {
				dialog.setTitleColor(titleColor);
			}

			if (!TextUtils.isEmpty(message)) {
				dialog.setMessage(message);
			}

			if (!TextUtils.isEmpty(leftText)) {
				dialog.setLeftButton(leftText, leftListener);
			}

			if (!TextUtils.isEmpty(rightText)) {
				dialog.setRightButton(rightText, rightListener);
			}

			if (!TextUtils.isEmpty(checkBoxText)) {
				dialog.setCheckBoxText(checkBoxText);
			}

			// Copied unconditionally, so the check box flag always reflects the Builder's last
			// setting.
			dialog.setShowCheckBox(showCheckBox);

			return dialog;
		}

	}

	public interface ButtonClickListener {
		/**
		 * witch is 0 for the left button and 1 for the right button.
		 */
		public void onClick(LCAlertDialog dialog, int witch, boolean isChecked);
	}
}
