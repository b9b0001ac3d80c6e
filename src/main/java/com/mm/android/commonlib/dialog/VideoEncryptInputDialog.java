/*
 * Asks for a password to unlock an encrypted video stream. By default it accepts exactly
 * PASSWORD_LENGTH characters; in RTSP auth mode it accepts up to 32. The listener given to the
 * constructor receives confirm(winIndex, password) and cancel(). After confirm, the caller
 * finishes the attempt with showErrorTip or dismissProgressBar. A text watcher cleans each edit
 * through ListUtils, reapplies the length cap and enables confirm only for an acceptable length.
 * switchToRTSPAuthPassword must run before the view is created, because onCreateView reads the
 * mode. Each resume or configuration change moves the window up and widens it to the screen.
 */
package com.mm.android.commonlib.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.utils.StringUtils;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.utils.ViewUtils;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;

@SuppressLint("ValidFragment")
public class VideoEncryptInputDialog extends BaseDialogFragment {
    /**
     * In the default mode this is both the input cap and the minimum for enabling confirm, so
     * exactly 6 characters are required.
     */
    private final int PASSWORD_LENGTH = 6;
    /**
     * String resource id of an error queued by showInitedErrorTip. 0 means none, and dismiss and
     * onCancel reset it to 0.
     */
    private int mResId = 0;
    /**
     * mTitle and mContent are string resource ids applied in onCreateView. 0 keeps the layout's
     * text.
     */
    private int mTitle;
    private int mContent;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private TextView mTitleTv;
    private TextView mMessageTv;
    private DialogClickListener mDialogClickListener;
    private ClearPasswordEditText mPasswordEt;
    private ProgressBar mProgressBar;
    private TextView mErrorTipTv;
    /**
     * Passed back unchanged as the first argument of DialogClickListener.confirm.
     */
    private int mWinIndex;

    private boolean    isRTSPAuthPasswordMode = false;

    public VideoEncryptInputDialog() {
    }

    @SuppressLint("ValidFragment")
    public VideoEncryptInputDialog(DialogClickListener listener, int title, int content) {

        mDialogClickListener = listener;
        mTitle = title;
        mContent = content;
    }

    @SuppressLint("ValidFragment")
    public VideoEncryptInputDialog(DialogClickListener listener, int title, int content, int winIndex) {
        mDialogClickListener = listener;
        mTitle = title;
        mContent = content;
        mWinIndex = winIndex;
    }

    @Override
    public void onResume() {
        super.onResume();
        translationUp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The window is laid out again on rotation, because the width depends on the current
        // orientation.
        translationUp();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Moves the dialog up by density times 100/3 pixels; for example, density 3.0 gives params.y =
     * -100. In portrait the window width is set to ScreenUtils.getScreenWidth, and in landscape to
     * ScreenUtils.getScreenHeight.
     */
    private void translationUp() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        WindowManager.LayoutParams params = null;
        try {
            params = getDialog().getWindow().getAttributes();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (params == null) {
            return;
        }
        params.y = (int) -(ScreenUtils.getScreenDensity((Context) getActivity()) * 100 / 3f);
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = ScreenUtils.getScreenWidth(getActivity());
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ScreenUtils.getScreenHeight(getActivity());
        } else {
            params.width = ScreenUtils.getScreenWidth(getActivity());
        }
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows an error queued by showInitedErrorTip before show, because mErrorTipTv does not
        // exist until the view has been inflated.
        if (mResId != 0) {
            mErrorTipTv.setVisibility(View.VISIBLE);
            mErrorTipTv.setText(mErrorTipTv.getResources().getString(mResId));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_check_video_password, container, false);
        this.mTitleTv = (TextView) view.findViewById(R.id.title);
        if (mTitle != 0) {
            mTitleTv.setText(mTitleTv.getResources().getString(mTitle));
        }
        mMessageTv = (TextView) view.findViewById(R.id.title1);
        if (mContent != 0) {
            mMessageTv.setText(mMessageTv.getResources().getString(mContent));
        }
        this.mProgressBar = (ProgressBar) view.findViewById(R.id.waiting_progressbar);
        this.mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        this.mConfirmTv = (TextView) view.findViewById(R.id.tv_confirm);
        this.mErrorTipTv = (TextView) view.findViewById(R.id.tv_error_tip);
        this.mPasswordEt = (ClearPasswordEditText) view.findViewById(R.id.et_user_input);
        // Confirm starts disabled in the default mode, where 6 characters are needed. It starts
        // enabled in RTSP mode, where even an empty password is accepted.
        ViewUtils.setEnabled(isRTSPAuthPasswordMode, this.mConfirmTv);

        this.mPasswordEt.addTextChangedListener(mTextWatcher);
        this.mPasswordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(isRTSPAuthPasswordMode ? 32 : PASSWORD_LENGTH)});
        this.mPasswordEt.setCopyAble(false);
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the input and hides the keyboard but does not dismiss the dialog.
                // Closing it is left to the listener's cancel().
                mPasswordEt.setText("");
                hideSoftInputFromWindow();
                if (mDialogClickListener != null) {
                    mDialogClickListener.cancel();
                }
            }
        });

        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the spinner and disables confirm before the listener runs, so a second tap
                // cannot start another attempt while the first is in flight.
                showWaitingProgressBar();
                if (mDialogClickListener != null) {
                    mDialogClickListener.confirm(mWinIndex, getPassword());
                }
            }
        });
        return view;
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Installs a new length filter before every edit, so a mode change made after creation
            // also changes the cap (32 or 6). The watcher is detached meanwhile, so setFilters
            // does not re-enter it.
            mPasswordEt.removeTextChangedListener(mTextWatcher);
            mPasswordEt.getFilters()[0] = null;
            mPasswordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(isRTSPAuthPasswordMode ? 32 : PASSWORD_LENGTH)});
            mPasswordEt.addTextChangedListener(mTextWatcher);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher is detached because filterNameString may rewrite the field, which would
            // call afterTextChanged again.
            mPasswordEt.removeTextChangedListener(mTextWatcher);
            String editableStr = s.toString();
            String validStr = "";
            if(isRTSPAuthPasswordMode){
                validStr = ListUtils.getValidRtspPassword(editableStr);
            }else {
                validStr = ListUtils.getValidPassword(editableStr);
            }
            int maxlength ;
           if(isRTSPAuthPasswordMode){
               maxlength = 32;
           }else {
               maxlength = PASSWORD_LENGTH;
           }
            StringUtils.filterNameString(s.length(),validStr,mPasswordEt,maxlength);
            mPasswordEt.addTextChangedListener(mTextWatcher);

            String password = mPasswordEt.getText().toString();
            if (isRTSPAuthPasswordMode) {
                // In RTSP mode any length from 0 to 32 enables confirm, empty included. In the
                // default mode, 5 characters leave confirm disabled and 6 enable it.
                ViewUtils.setEnabled((password.length() >= 0 && password.length() <= 32), mConfirmTv);
            } else {
                ViewUtils.setEnabled(password.length() >= PASSWORD_LENGTH, mConfirmTv);
            }
        }
    };

    public void setTitleContent(int resId) {
        if (resId == 0 || mTitleTv == null) {
            return;
        }
        mTitleTv.setText(mTitleTv.getResources().getString(resId));
    }

    /**
     * isVisible() guards against touching mProgressBar after dismiss has set it to null.
     */
    public void dismissProgressBar() {
        if (isVisible()) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides and clears any earlier error tip while a confirm attempt is pending.
     */
    public void showWaitingProgressBar() {
        if (isVisible()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorTipTv.setVisibility(View.GONE);
            mConfirmTv.setEnabled(false);
            mErrorTipTv.setText(null);
        }
    }

    /**
     * Only queues the error id; onActivityCreated displays it. Call this before show for the tip
     * to appear.
     */
    public void showInitedErrorTip(int resId) {
        mResId = resId;
    }

    /**
     * Ends a pending attempt by hiding the spinner and enabling confirm again. resId 0 makes the
     * tip INVISIBLE, so it keeps its layout space.
     */
    public void showErrorTip(int resId) {
        if (isVisible()) {
            mProgressBar.setVisibility(View.GONE);
            mConfirmTv.setEnabled(true);
            if (resId != 0) {
                mErrorTipTv.setVisibility(View.VISIBLE);
                mErrorTipTv.setText(mErrorTipTv.getResources().getString(resId));
            } else {
                mErrorTipTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A change of mode dismisses the dialog currently showing, for example when going from false
     * to true. The new mode applies to the filters at once but sets the initial confirm state only
     * when the view is next created. Passing the current mode only stores it.
     */
    public void switchToRTSPAuthPassword(boolean isRTSPAuth) {
        if (isRTSPAuth != isRTSPAuthPasswordMode) {
            dismiss();
        }
        isRTSPAuthPasswordMode = isRTSPAuth;
    }

    public boolean isRtspAuthFailed(){
        return isRTSPAuthPasswordMode;
    }

    public void setMessageContent(int resId) {
        if (resId == 0 || mMessageTv == null) {
            return;
        }
        mMessageTv.setText(mMessageTv.getResources().getString(resId));
    }

    /**
     * Returns "" once dismiss has set mPasswordEt to null.
     */
    public String getPassword() {
        return mPasswordEt != null ? mPasswordEt.getText().toString() : "";
    }

    public void setWinIndex(int winIndex) {
        mWinIndex = winIndex;
    }

    public int getWinIndex() {
        return mWinIndex;
    }

    public interface DialogClickListener {
        void confirm(int winIndex, String password);
        void cancel();
    }

    public void clearPassword() {
        if (mPasswordEt != null) {
            mPasswordEt.setText("");
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputFromWindow() {
        if (getActivity() == null || mPasswordEt == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPasswordEt.getWindowToken(), 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        clearPassword();
        mResId = 0;
        mProgressBar = null;
        mPasswordEt = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel by the back key or an outside tap clears the input and the queued error. It
        // does not call the listener's cancel(), and it leaves the view references in place.
        clearPassword();
        mResId = 0;
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Resets the error tip so the next display starts without a stale message.
        if (mErrorTipTv != null) {
            mErrorTipTv.setVisibility(View.GONE);
            mErrorTipTv.setText("");
        }
        super.onDismiss(dialog);
    }
}
