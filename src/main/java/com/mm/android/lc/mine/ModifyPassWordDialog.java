/*
 * Asks for a password and passes both button presses to a PasswordDialogListener; with no
 * listener, each button just dismisses. The host reads the text through getPassword and clears it
 * with clearPassword, and every dismiss also empties the field. title and subtitle replace the
 * layout text only when non-empty, and this class never assigns them, so the layout's own text is
 * what shows.
 */
package com.mm.android.lc.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.common.AppConfig;

/**
 * On framework recreation the no-argument constructor runs, so a restored dialog has a null
 * listener.
 */
@SuppressLint("ValidFragment")
public class ModifyPassWordDialog extends BaseDialogFragment{
	private String title;
	private String subtitle;
	final PasswordDialogListener listener;
	private TextView cancelButton;
	private TextView confirmButton;
	ClearPasswordEditText passwordInput;
	/**
	 * Divisor for the vertical window offset set in onResume.
	 */
	private final float ratio = 3.0f;

	public ModifyPassWordDialog() {
		this.listener = null;
	}

	public ModifyPassWordDialog(PasswordDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.checks_dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		// Sets a negative y offset of 100/3 dp, truncated toward zero. At density 2.0 this is
		// -(200/3) = -66.67, which the cast turns into -66 pixels.
		layoutParams.y = (int) -(AppConfig.density * 100.0f / ratio);
		getDialog().getWindow().setAttributes(layoutParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_check_password, container, false);
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = (TextView) view.findViewById(R.id.title);
			titleView.setText(title);
		}
		if (!TextUtils.isEmpty(subtitle)) {
			TextView subtitleView = (TextView) view.findViewById(R.id.title1);
			subtitleView.setText(subtitle);
		}

		cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
		confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
		passwordInput = (ClearPasswordEditText) view.findViewById(R.id.et_user_input);
		passwordInput.setCopyAble(false);

		cancelButton.setOnClickListener(new CancelButtonClickListener(this));
		confirmButton.setOnClickListener(new ConfirmButtonClickListener(this));
		return view;
	}

	public interface PasswordDialogListener{

		void onCancel();

		void onConfirm();
	}

	public String getPassword() {
		return passwordInput.getText().toString();
	}

	public void clearPassword() {
		passwordInput.setText("");
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clears after super.dismiss. This relies on onCreateView having run, since passwordInput
		// is assigned only there.
		clearPassword();
	}


    static class CancelButtonClickListener implements View.OnClickListener {
        private final ModifyPassWordDialog owner;

        CancelButtonClickListener(ModifyPassWordDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // A null listener, as on a restored instance, falls back to plain dismissal.
            if (owner.listener != null) {
                owner.listener.onCancel();
            } else {
                owner.dismiss();
            }
        }
    }

    static class ConfirmButtonClickListener implements View.OnClickListener {
        private final ModifyPassWordDialog owner;

        ConfirmButtonClickListener(ModifyPassWordDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // Only the listener decides what confirm does; this class does no check of its own.
            if (owner.listener != null) {
                owner.listener.onConfirm();
            } else {
                owner.dismiss();
            }
        }
    }
}
