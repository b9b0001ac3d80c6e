/*
 * Base fragment for screens that ask for a validation code sent to the account's phone or email.
 * onCreateView binds the send button, code field, account tip and alternate-route link, runs the
 * subclass's initContentView, and then chooses the target from the account provider. Tapping the
 * alternate link flips the target and updates the texts. When the code field asks for a code
 * through SMSValidOnclick, requestValidateCode makes an asynchronous BusinessFacade call with the
 * current account and handles the result. Subclasses supply the send button id, their own view
 * setup and the send action, and read the entered code and target account through getValidCode and
 * getAccount.
 */
package com.mm.android.devicemanagermodule;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.android.business.facade.BusinessFacade;
import com.mm.android.commonlib.base.BaseCommonTitleFragment;
import com.mm.android.commonlib.handler.LCBusinessHandler;
import com.mm.android.commonlib.msghelper.BusinessErrorTip;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.commonlib.widget.SMSValidEditText;
import com.mm.android.unifiedapimodule.ProviderFactory;

public abstract class ValidCodeBaseFragment extends BaseCommonTitleFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener, SMSValidEditText.SMSValidOnclick{

    private SMSValidEditText validCodeEdit;
    private TextView accountTipView;
    private TextView otherWaysView;
    private String phone, email;
    private TextView sendButton;

    /**
     * Chooses phone (true) or email (false) as the target; getAccount and the request handler read
     * it, and switchValidWay flips it.
     */
    private boolean sendToPhone = true;

    /**
     * Phone wins when both contacts exist, and the alternate link is enabled only in that case, so
     * switching is possible only when both routes exist.
     */
    private void refreshSendState(){
        boolean hasPhone = ProviderFactory.getAccountProvider().hasPhone();
        boolean hasEmail = ProviderFactory.getAccountProvider().hasEmail();
        phone = ProviderFactory.getAccountProvider().getUserName();
        email = ProviderFactory.getAccountProvider().getEmail();
        if(hasPhone && hasEmail){
            accountTipView.setText(getResources().getString(R.string.common_phone_valid_code_send, phone));
            otherWaysView.setText(getEmailTipResId());
            otherWaysView.setEnabled(true);
            sendToPhone = true;
        }else if(hasPhone){
            accountTipView.setText(getResources().getString(R.string.common_phone_valid_code_send, phone));
            otherWaysView.setText(getEmailTipResId());
            otherWaysView.setEnabled(false);
            sendToPhone = true;
        }else if(hasEmail){
            accountTipView.setText(getResources().getString(R.string.common_email_valid_code_send, email));
            otherWaysView.setText(getPhoneTipResId());
            otherWaysView.setEnabled(false);
            sendToPhone = false;
        }else{
            // With neither contact the activity is finished, but the method still goes on to reset
            // the field's label below.
            getActivity().finish();
        }
        validCodeEdit.setValidText(R.string.dev_send_valid_code);
    }

    /**
     * The branches read the old target, so when it is currently phone the tip switches to email
     * and the link offers phone again.
     */
    private void switchValidWay(){
        if(sendToPhone){
            accountTipView.setText(getResources().getString(R.string.common_email_valid_code_send, email));
            otherWaysView.setText(R.string.common_forget_phone_tip);
        }else{
            accountTipView.setText(getResources().getString(R.string.common_phone_valid_code_send, phone));
            otherWaysView.setText(R.string.common_forget_email_tip);
        }
        // Flipped only after the texts are set, because the branches above depend on the previous
        // value.
        sendToPhone = !sendToPhone;
        // Resets the field's send label after a switch.
        validCodeEdit.setValidText(R.string.dev_send_valid_code);
    }

    abstract protected int getSendButtonId();

    abstract protected void initContentView(View rootView);

    abstract protected void onSendCodeClick();

    protected int getEmailTipResId(){
        return R.string.common_forget_email_tip;
    }

    protected int getPhoneTipResId(){
        return R.string.common_forget_phone_tip;
    }

    @Override
    protected void centerCommonTitleClick() {

    }

    public String getValidCode(){
        return validCodeEdit.getValidCode();
    }

    /**
     * Reads the provider on every call rather than the cached phone and email fields, so it
     * reflects the current account data.
     */
    public String getAccount(){
        return sendToPhone ? ProviderFactory.getAccountProvider().getUserName() : ProviderFactory.getAccountProvider().getEmail();
    }

    @Override
    protected boolean isBottomLineShow() {
        return true;
    }

    @Override
    protected void leftCommonTitleClick() {

    }

    @Override
    protected void leftInsideCommonTitleClick() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The send button id comes from the subclass, so it is compared through getSendButtonId
        // rather than a fixed resource id.
        if(id == getSendButtonId()){
            onSendCodeClick();
        }else if(id == R.id.other_ways){
            switchValidWay();
        }
    }

    /**
     * Views must be looked up before refreshSendState, which writes to accountTipView and
     * otherWaysView; initContentView runs before that call.
     */
    @Override
    protected void onCreateView(View contentview) {
        sendButton = (TextView)contentview.findViewById(getSendButtonId());
        sendButton.setOnClickListener(this);
        validCodeEdit = (SMSValidEditText)contentview.findViewById(R.id.et_valid_code);
        validCodeEdit.setSMSValidOnclick(this);
        validCodeEdit.addTextWatcher(new com.mm.android.commonlib.widget.SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the send button disabled while the code field is empty.
                sendButton.setEnabled((s.toString().length() != 0));

            }
        });
        // Syncs the starting state, since the watcher only reacts to later edits.
        sendButton.setEnabled((validCodeEdit.getValidCode().length() != 0));
        accountTipView = (TextView)contentview.findViewById(R.id.tv_valid_account_tip);
        otherWaysView = (TextView) contentview.findViewById(R.id.other_ways);
        otherWaysView.setOnClickListener(this);
        initContentView(contentview);
        refreshSendState();
    }

    @Override
    protected void rightCommonTitleClick() {

    }

    @Override
    protected void rightInsideCommonTitleClick() {

    }

    @Override
    protected void titleClickBegin() {

    }

    @Override
    protected void titleClickEnd() {

    }

    /**
     * Closes any image validation dialog and stops the countdown; validCodeEdit must already have
     * been set by onCreateView.
     */
    @Override
    public void onDestroy() {
        LCAlertDialogUtil.hideLCImageValidCodeDialog(getActivity());
        super.onDestroy();
        validCodeEdit.cancelCountDown();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Called by the SMSValidEditText through SMSValidOnclick. The progress dialog stays up until
     * the handler runs.
     */
    @Override
    public void requestValidateCode() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        BusinessFacade.getInstance().removeByNameAsync(getAccount(), new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The result may arrive after the fragment is detached or the activity is
                // finishing, so the UI is touched only while both are still live.
                if(getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                    dissmissProgressDialog();
                    // arg1 0 starts the resend countdown, 2026 opens the image validation dialog
                    // with a tag chosen by the current target, and any other value is shown as an
                    // error tip.
                    if (msg.arg1 == 0) {
                        validCodeEdit.startTimeCount();
                    } else if (msg.arg1 == 2026) {
                        LCAlertDialogUtil.showLCImageValidCodeDialog(getActivity(), sendToPhone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, getActivity()));
                    }
                }
            }
        });
    }
}
