/*
 * Shows a dialog in which the user reads a verification image fetched from the backend and types
 * its code, which is then sent to update credentials under the method name given through
 * setMethodName. Shortly after the view is created, getImageValidCode requests an image, decodes
 * its Base64 payload into a bitmap and blocks taps on the image area for 3 seconds. Confirm stays
 * disabled until at least four characters are typed. A successful reply dismisses the dialog,
 * while a failure clears the input, drops the stored code info, shows a toast and fetches a new
 * image. Async callbacks return early unless the fragment is still attached and visible.
 */
package com.mm.android.commonlib.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.business.facade.BusinessFacade;
import com.android.business.model.QrCodeInfo;
import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseDialogFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.UIUtils;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.ViewHelper;

@SuppressLint("ValidFragment")
public class LCImageValidCodeDialog extends BaseDialogFragment {
    private ImageView mImageValidCodeIv;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private TextView mErrorTipTv;
    private TextView mRefreshTv;
    private ProgressBar mProgressBar;
    private ProgressBar mImageValidProgressBar;
    private ClearEditText mValidCodeEt;
    /**
     * Holds the last fetched image info; confirm sends its code id, or an empty id while this is
     * null.
     */
    private QrCodeInfo mImageValidCodeInfo;
    private String mMethodName;
    /**
     * Minimum input length that enables confirm: "abc" leaves it disabled, while "abcd" or longer
     * enables it.
     */
    private final int VALID_CODE_LENGTH = 4;
    /**
     * A nonzero value makes onActivityCreated call showErrorTip; cancel and dismiss both reset it
     * to zero.
     */
    private int mResId = 0;

    @SuppressLint("ValidFragment")
    public LCImageValidCodeDialog() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (mResId != 0) {
            showErrorTip(mResId);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The views may never have been created, so the tip view is checked for null before it is
        // reset.
        if (mErrorTipTv != null) {
            mErrorTipTv.setVisibility(View.GONE);
            mErrorTipTv.setText("");
        }
        hideSoftInputFromWindow();
        // Clearing the method name means setMethodName must be called again before the next
        // confirm can send one.
        mMethodName = "";
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside touch cancels through here instead of through the cancel button,
        // so the input is cleared and mResId reset on this path as well.
        clearValidCode();
        mResId = 0;
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_image_valid_code, container, false);
        mImageValidCodeIv = (ImageView) view.findViewById(R.id.iv_valid_image);
        mProgressBar = (ProgressBar) view.findViewById(R.id.waiting_progressbar);
        mImageValidProgressBar = (ProgressBar) view.findViewById(R.id.image_code_progressbar);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mConfirmTv = (TextView) view.findViewById(R.id.tv_confirm);
        mErrorTipTv = (TextView) view.findViewById(R.id.tv_error_tip);
        mValidCodeEt = (ClearEditText) view.findViewById(R.id.et_user_input);
        mRefreshTv = (TextView) view.findViewById(R.id.tv_refresh_image);
        //标题加粗
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        // Confirm starts disabled, and the text watcher below toggles it on every edit.
        ViewHelper.setEnabled(false, mConfirmTv);
        mValidCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() >= VALID_CODE_LENGTH) {
                    ViewHelper.setEnabled(true, mConfirmTv);
                } else {
                    ViewHelper.setEnabled(false, mConfirmTv);
                }
            }
        });
        mValidCodeEt.setCopyAble(false);

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mValidCodeEt.setText("");
                hideSoftInputFromWindow();
                dismiss();
            }
        });

        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that UIUtils.isFastDoubleClick reports as too quick are dropped before any
                // request goes out.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                // Shows the spinner and disables confirm before the request is sent; on failure,
                // showErrorTip re-enables confirm.
                showWaitingProgressBar();
                hideSoftInputFromWindow();
                String codeId = "";
                if (mImageValidCodeInfo == null) {
                    codeId = "";
                } else {
                    codeId = mImageValidCodeInfo.getCodeId();
                }
                if (TextUtils.isEmpty(mValidCodeEt.getText())) {
                    return;
                }
                String verifyCode = mValidCodeEt.getText().toString();
                BusinessFacade.getInstance().updateCredentialsAsync(codeId, verifyCode, mMethodName,
                        new LCBusinessHandler() {

                            @Override
                            public void handleBusiness(Message message) {
                                // The reply can arrive after dismiss has nulled mProgressBar and
                                // mValidCodeEt, so nothing is touched unless the fragment is still
                                // attached and visible.
                                if (getActivity() == null || !LCImageValidCodeDialog.this.isAdded() || !LCImageValidCodeDialog.this.isVisible()) {
                                    return;
                                }
                                if (message.what == 1) {
                                    dismiss();
                                } else {
                                    // On failure, confirm is restored, the input is emptied, the
                                    // toast shows the error text for message.arg1, and a new image
                                    // is requested in place of the rejected one.
                                    showErrorTip(R.string.common_image_valid_error);
                                    if (mValidCodeEt != null) {
                                        mValidCodeEt.setText("");
                                    }
                                    // The old code id is dropped, so a confirm made before the new
                                    // image arrives sends an empty id.
                                    mImageValidCodeInfo = null;
                                    toast(BusinessErrorTip.getErrorTip(message.arg1, getActivity()));
                                    getImageValidCode();
                                }
                            }
                        });
            }
        });
        ((ViewGroup) mImageValidCodeIv.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image's parent container requests a new image; setOnClickableDelayed
                // then disables that container for 3 seconds.
                getImageValidCode();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first image is requested 200 ms after the view is created, by posting to the image
        // view.
        mImageValidCodeIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                getImageValidCode();
            }
        }, 200);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The input is cleared before the field is nulled; afterwards, hideSoftInputFromWindow
        // skips its work and getValidCode returns an empty string.
        clearValidCode();
        mResId = 0;
        mProgressBar = null;
        mValidCodeEt = null;
    }

    private void getImageValidCode() {
        showImageValidProgressBar();
        // On success the reply carries a QrCodeInfo with a Base64 image; on failure the refresh
        // text is shown and the image is cleared.
        BusinessFacade.getInstance().queryPageAsync(150,
                50, new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message message) {
                        if (getActivity() == null || !LCImageValidCodeDialog.this.isAdded() || !LCImageValidCodeDialog.this.isVisible()) {
                            return;
                        }
                        // The image spinner is hidden on both outcomes.
                        mImageValidProgressBar.setVisibility(View.GONE);
                        if (message.what == 1) {
                            mImageValidCodeInfo = (QrCodeInfo) message.obj;
                            byte[] b = Base64Utils.decode(mImageValidCodeInfo.getImage());
                            Bitmap bitmap = BitmapFactory.decodeByteArray(
                                    b, 0, b.length);
                            mImageValidCodeIv.setImageBitmap(bitmap);
                        } else {
                            mRefreshTv.setVisibility(View.VISIBLE);
                            mImageValidCodeIv.setImageBitmap(null);
                        }
                    }
                });
        // Runs as soon as the request is sent, not when the reply arrives, so the 3-second lockout
        // starts at request time.
        setOnClickableDelayed();
    }

    public void showImageValidProgressBar() {
        // Does nothing while the dialog isn't visible, so a call made before the dialog shows
        // leaves the spinner hidden.
        if (this.isVisible()) {
            mImageValidProgressBar.setVisibility(View.VISIBLE);
            mRefreshTv.setVisibility(View.GONE);
        }
    }

    public void hideSoftInputFromWindow() {
        if (getActivity() != null && mValidCodeEt != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                    (mValidCodeEt
                            .getWindowToken(), 0);
        }
    }

    /**
     * 显示等待进度条
     */
    public void showWaitingProgressBar() {
        // Guarded by visibility, like the other view helpers, because the views are only usable
        // while the dialog is shown.
        if (this.isVisible()) {
            mProgressBar.setVisibility(View.VISIBLE);
            mErrorTipTv.setVisibility(View.GONE);
            mConfirmTv.setEnabled(false);
            mErrorTipTv.setText(null);
        }
    }

    public void setOnClickableDelayed() {
        // The image container is disabled at once and re-enabled by a runnable 3000 ms later,
        // which limits how often a new image can be requested.
        if (this.isVisible()) {
            ((ViewGroup) mImageValidCodeIv.getParent()).setEnabled(false);
            ((ViewGroup) mImageValidCodeIv.getParent()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup) mImageValidCodeIv.getParent()).setEnabled(true);
                }
            }, 3000);
        }
    }

    /**
     * 出错后隐藏等待进度条并恢复确认按钮
     *
     * @param resId 错误提示资源（未使用）
     */
    private void showErrorTip(int resId) {
        // Reverses showWaitingProgressBar by hiding the spinner and re-enabling confirm, so the
        // user can retry.
        if (isVisible()) {
            mProgressBar.setVisibility(View.GONE);
            mConfirmTv.setEnabled(true);
        }
    }

    public String getValidCode() {
        // After dismiss this field is null, so an empty string is returned.
        if (mValidCodeEt != null) {
            return mValidCodeEt.getText().toString();
        } else {
            return "";
        }
    }

    public void clearValidCode() {
        if (mValidCodeEt != null) {
            mValidCodeEt.setText("");
        }
    }

    public void setMethodName(String methodName) {
        // Must be set before confirm is tapped, because the value goes straight into
        // updateCredentialsAsync.
        mMethodName = methodName;
    }
}
