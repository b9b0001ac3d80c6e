/*
 * Dialog fragment that asks for a video password and wires its cancel and confirm buttons to
 * listener objects built with this dialog. Title and subtitle strings are resolved from resource
 * ids in the constructors and applied when the view is created. On each resume and configuration
 * change, the window is shifted up and sized to the current orientation. After the user submits,
 * the caller drives the display with showLoading and showError. An error id stored with
 * setErrorResId before the view exists is shown once the activity is created. Cancelling or
 * dismissing clears the typed password and the pending error id.
 */
package com.mm.android.lc.mediaplay.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dhcommonlib.utils.ViewUtils;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.common.App;
import com.mm.android.lc.common.AppConfig;
import com.mm.android.lc.utils.DisplayUtils;
import com.mm.android.lc.utils.PasswordInputFilter;

@SuppressLint("ValidFragment")
public class VideoEncryptInputDialog extends BaseDialogFragment {
    ClearPasswordEditText passwordInput;
    /**
     * Character cap enforced by the LengthFilter in onCreateView.
     */
    private final int maxLength = 6;
    /**
     * Divisor for the upward window shift in updateWindowLayout.
     */
    private final float offsetFactor = 3.0F;
    TextView confirmButton;
    private TextView cancelButton;
    private ProgressBar progressBar;
    private TextView errorTipView;
    /**
     * Resource id of an error waiting to be shown; 0 means none. It is reset to 0 on cancel and
     * dismiss.
     */
    private int errorResId = 0;
    InputListener inputListener;
    private String titleText;
    private String subtitleText;
    int dialogType;

    public VideoEncryptInputDialog() {
    }

    /**
     * The strings are resolved at once from the application resources, so both ids must be valid
     * when the dialog is constructed.
     */
    public VideoEncryptInputDialog(InputListener listener, int titleResId, int subtitleResId) {
        inputListener = listener;
        titleText = App.getInstance().getResources().getString(titleResId);
        subtitleText = App.getInstance().getResources().getString(subtitleResId);
    }

    @SuppressLint("ValidFragment")
    public VideoEncryptInputDialog(InputListener listener, int titleResId, int subtitleResId, int dialogType) {
        inputListener = listener;
        titleText = App.getInstance().getResources().getString(titleResId);
        subtitleText = App.getInstance().getResources().getString(subtitleResId);
        this.dialogType = dialogType;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL; only the theme is customised.
        setStyle(0, R.style.checks_dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWindowLayout();
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public int getDialogType() {
        return dialogType;
    }

    private void updateWindowLayout() {
        // Skips the update when there is no live activity, because the width helpers below need
        // one.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams lp = null;
        // Any exception while reaching the dialog's window leaves lp null, and the layout is left
        // unchanged.
        try {
            lp = getDialog().getWindow().getAttributes();
        } catch (Exception e) {
        }
        // Example of the shift: density 3.0 gives y = -(300 / 3) = -100 px; density 2.0 gives
        // -66.67, which the cast truncates to -66.
        if (lp != null) {
            // Shift the dialog upward
            lp.y = (int) -(100.0F * AppConfig.screenDensity / offsetFactor);

            Configuration configuration = getResources().getConfiguration();
            // An undefined orientation falls back to the portrait width.
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = DisplayUtils.getPortraitWidth(getActivity());
            } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = DisplayUtils.getLandscapeWidth(getActivity());
            } else {
                lp.width = DisplayUtils.getPortraitWidth(getActivity());
            }
            getDialog().getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateWindowLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = R.layout.dialog_check_video_password;
        View rootView = inflater.inflate(layoutId, container, false);
        if (!TextUtils.isEmpty(titleText)) {
            ((TextView) rootView.findViewById(R.id.title)).setText(titleText);
        }

        if (!TextUtils.isEmpty(subtitleText)) {
            ((TextView) rootView.findViewById(R.id.title1)).setText(subtitleText);
        }
        progressBar = (ProgressBar)rootView.findViewById(R.id.waiting_progressbar);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
        errorTipView = (TextView)rootView.findViewById(R.id.tv_error_tip);
        passwordInput = (ClearPasswordEditText) rootView.findViewById(R.id.et_user_input);
        // The input passes through PasswordInputFilter and then a cap of 6 characters.
        passwordInput.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(maxLength)});
        // Confirm starts disabled. PasswordTextWatcher receives this dialog, and showError
        // re-enables the button.
        ViewUtils.setViewEnabled(false, confirmButton);
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
        passwordInput.setCopyAble(false);

        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows an error that was set before the views existed, now that they do.
        if(errorResId != 0){
            showError(errorResId);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling wipes the typed password and any pending error, so a later show starts empty.
        clearPassword();
        errorResId = 0;
        super.onCancel(dialog);
    }

    public String getPassword(){
        return passwordInput.getText().toString();
    }

    public void clearPassword(){
        passwordInput.setText("");
    }

    public void setErrorResId(int errorResId) {
        this.errorResId = errorResId;
    }

    /**
     * Hides the spinner and re-enables confirm so the user can retry. The message text is read
     * from the application resources.
     */
    public void showError(int errorResId){
        errorTipView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        confirmButton.setEnabled(true);
        errorTipView.setText(App.getInstance().getResources().getString(errorResId));
    }

    /**
     * Submission state: the spinner shows, the error is hidden and cleared, and confirm is
     * disabled so the password cannot be submitted twice.
     */
    public void showLoading(){
        progressBar.setVisibility(View.VISIBLE);
        errorTipView.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
        errorTipView.setText(null);
    }

    public void showErrorTip(){
        errorTipView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the error tip so that a reshown dialog does not display a stale message.
        errorTipView.setVisibility(View.GONE);
        errorTipView.setText("");
        super.onDismiss(dialog);
    }

    @Override
    public void dismiss() {
        // The password and pending error are cleared after the superclass dismisses the dialog.
        super.dismiss();
        clearPassword();
        errorResId = 0;
    }

    /**
     * Needs the dialog to be attached to an activity, since getActivity() is dereferenced
     * directly.
     */
    public void hideKeyboard() {
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    /**
     * Callback contract: a submission carrying an int type, and a cancellation.
     */
    public interface InputListener {
        void onPasswordSubmitted(int type);

        void onInputCancelled();
    }
}
