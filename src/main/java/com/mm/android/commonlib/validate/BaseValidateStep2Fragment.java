/*
 * Abstract fragment for the step where the user types a code that was sent by SMS or email.
 * onCreateView inflates the layout and runs initTitle, initView and initData in that order,
 * because initData writes to views that initView looks up. The submit button is enabled only while
 * the code field has text, and a click passes the code and the stored number to the subclass's
 * submit. requestValidateCode calls BusinessFacade.removeByNameAsync with the stored number. On
 * the reply it restarts the countdown for result 0, opens the image code dialog for 2026, and
 * shows a toast with an error tip for any other result.
 */
package com.mm.android.commonlib.validate;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.facade.BusinessFacade;
import com.mm.android.commonlib.R;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.SMSValidEditText;
import com.mm.android.commonlib.widget.SimpleTextChangedListener;

public abstract class BaseValidateStep2Fragment extends BaseFragment
        implements View.OnClickListener,
        CommonTitle.OnTitleClickListener, SMSValidEditText.SMSValidOnclick {
    /**
     * Set in initData from the "VALIDATE_PHONE_NUMBER" argument; if that key is absent it stays
     * null and is passed on as null to submit and removeByNameAsync.
     */
    private String mPhoneNum;
    private TextView mPhoneTipTv;
    private TextView mSendCodeTipTv;
    private TextView mSubmitTv;
    private SMSValidEditText mValidEditText;

    private void initTitle(View view) {
        CommonTitle title = (CommonTitle) view.findViewById(R.id.common_title);
        title.initView(R.drawable.common_title_back, 0, getTitleName());
        title.setOnTitleClickListener(this);
    }

    private void initView(View view) {
        this.mSubmitTv = ((TextView) view.findViewById(R.id.updata_authcode));
        this.mSendCodeTipTv = ((TextView) view.findViewById(R.id.authcodeNum));
        this.mValidEditText = ((SMSValidEditText) view.findViewById(R.id.et_valid_code));
        this.mPhoneTipTv = ((TextView) view.findViewById(R.id.tv_phone_tip));
        this.mSubmitTv.setOnClickListener(this);
        this.mValidEditText.setSMSValidOnclick(this);
        // Keeps the submit button in step with the field: deleting the last character disables it,
        // and typing any character enables it again.
        this.mValidEditText.addTextWatcher(new SimpleTextChangedListener() {
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == 0) {
                    BaseValidateStep2Fragment.this.mSubmitTv.setEnabled(false);
                    return;
                }
                BaseValidateStep2Fragment.this.mSubmitTv.setEnabled(true);
            }
        });
        // isShowPhoneTip returns false here, so the tip stays GONE unless a subclass overrides it.
        this.setPhoneTipVisibility(isShowPhoneTip());
    }

    private void setPhoneTipVisibility(boolean visible) {
        TextView textView = this.mPhoneTipTv;
        textView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public abstract int getTitleName();

    public void initData() {
        // Expects the fragment to have arguments; getArguments() is read with no null check.
        if (getArguments().containsKey("VALIDATE_PHONE_NUMBER")) {
            this.mPhoneNum = getArguments().getString("VALIDATE_PHONE_NUMBER");
            // "IS_PHONE" chooses between the SMS and email wording and defaults to false, so the
            // email text is shown when the flag is missing.
            if (getArguments().getBoolean("IS_PHONE", false)) {
                this.mSendCodeTipTv.setText(getString(R.string.dev_encryption_sms_valid_tip, this.mPhoneNum));
            } else {
                this.mSendCodeTipTv.setText(getString(R.string.dev_encryption_sms_valid_email, this.mPhoneNum));
            }
        }
        // The resend countdown starts as soon as the view is created.
        this.mValidEditText.startTimeCount();
        TextView textView = this.mSubmitTv;
        // Sets the starting state by the watcher's rule, because the watcher only fires on later
        // edits.
        boolean enabled = false;
        if (this.mValidEditText.getValidCode().length() != 0) {
            enabled = true;
        }
        textView.setEnabled(enabled);
    }

    public boolean isShowPhoneTip() {
        return false;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.updata_authcode) {
            submit(this.mValidEditText.getValidCode(), this.mPhoneNum);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_validate_step2, container, false);
        initTitle(view);
        initView(view);
        initData();
        return view;
    }

    public void onDestroy() {
        // Closes any image code dialog opened by requestValidateCode, so it does not outlive the
        // fragment.
        LCAlertDialogUtil.hideLCImageValidCodeDialog(this.getActivity());
        super.onDestroy();
    }

    public void requestValidateCode() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        // The progress dialog shown above is dismissed only inside this callback, after the guard
        // below passes.
        BusinessFacade.getInstance().removeByNameAsync(this.mPhoneNum, new LCBusinessHandler() {
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached or its activity is
                // finishing; it is then dropped without touching views.
                if ((BaseValidateStep2Fragment.this.getActivity() == null)
                        || (BaseValidateStep2Fragment.this.getActivity().isFinishing())
                        || (!BaseValidateStep2Fragment.this.isAdded()))
                {
                    return;
                }
                BaseValidateStep2Fragment.this.dissmissProgressDialog();
                // arg1 carries the result code; 0 restarts the countdown on the code field.
                if (msg.arg1 == 0) {
                    BaseValidateStep2Fragment.this.mValidEditText.startTimeCount();
                    return;
                } else if (msg.arg1 == 2026) {
                    // The same "IS_PHONE" flag picks the key string handed to the image code
                    // dialog.
                    boolean isPhone = BaseValidateStep2Fragment.this.getArguments().getBoolean("IS_PHONE", false);
                    String str = isPhone ? "GetValidCodeToPhone" : "GetValidCodeToEmail";
                    LCAlertDialogUtil.showLCImageValidCodeDialog(
                            BaseValidateStep2Fragment.this.getActivity(), str);
                    return;
                } else {
                    // Any other code becomes a readable message through BusinessErrorTip.
                    BaseValidateStep2Fragment.this.toast(
                            BusinessErrorTip.getErrorTip(msg.arg1, BaseValidateStep2Fragment.this.getActivity()));
                }
            }
        });
    }

    public abstract void submit(String validCode, String phoneNum);

}
