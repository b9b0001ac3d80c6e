/*
 * Verifies the account holder with a one-time code before the device encryption password can be
 * reset. refreshAccountTip picks the phone or email bound to the account and labels the screen, or
 * finishes the activity when neither is bound. requestValidateCode asks BindService to send a
 * code, and submitValidCode sends the entered code to DeviceManager; both show a progress dialog
 * and pass a callback holding this fragment. The sendByEmail flag, switched by the other-ways
 * link, decides which account address both requests use, and openUpdatePassword stacks
 * EncryptionUpdatePwdFragment over this one with an access token added to the shared arguments.
 */
package com.mm.android.lc.devicemanager.encryption;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.business.account.AccountInfoManager;
import com.android.business.bind.BindService;
import com.android.business.device.DeviceManager;
import com.mm.android.commonlib.base.BaseFragment;
import com.mm.android.commonlib.widget.SMSValidEditText;
import com.mm.android.lc.R;
import com.mm.android.lc.common.CommonTitle;

public class EncryptionForgetPwdFragment extends BaseFragment implements View.OnClickListener, SMSValidEditText.SMSValidOnclick, CommonTitle.OnTitleClickListener
{

    TextView authCodeView;

    SMSValidEditText validCodeView;

    private TextView otherWaysView;

    private TextView accountTipView;

    /**
     * Chooses whether the phone or the email goes into the send and check requests;
     * refreshAccountTip sets it from what the account has bound, and toggleVerifyMode flips it.
     */
    private boolean sendByEmail = true;

    private String email;

    private String phoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_encryption_forget_password, container, false);
        initTitleBar(v);
        initViews(v);
        refreshAccountTip();
        return v;
    }

    private void initTitleBar(View v)
    {
        CommonTitle title = (CommonTitle) v.findViewById(R.id.title);
        title.initView(R.drawable.common_title_back, 0, R.string.dev_encryption_forget_password_title);
        title.setOnTitleClickListener(this);
    }

    private void initViews(View v)
    {
        authCodeView = (TextView) v.findViewById(R.id.updata_authcode);
        authCodeView.setOnClickListener(this);
        validCodeView = (SMSValidEditText) v.findViewById(R.id.et_valid_code);
        validCodeView.setSMSValidOnclick(this);
        validCodeView.addTextWatcher(new AuthCodeTextWatcher(this));
        // The submit link starts disabled while no code has been typed.
        authCodeView.setEnabled(validCodeView.getValidCode().length() != 0);
        accountTipView = (TextView) v.findViewById(R.id.tv_valide_account_tip);
        otherWaysView = (TextView) v.findViewById(R.id.other_ways);
        otherWaysView.setOnClickListener(this);
    }

    private void refreshAccountTip()
    {
        boolean hasPhone = AccountInfoManager.getInstance().isPhoneBound();
        boolean hasEmail = AccountInfoManager.getInstance().isEmailBound();

        phoneNumber = AccountInfoManager.getInstance().getPhone();
        email = AccountInfoManager.getInstance().getEmail();

        // The other-ways link is enabled only when both phone and email are bound, since only then
        // is there a second channel to switch to.
        if (hasPhone && hasEmail)
        {

            accountTipView.setText(getResources().getString(R.string.common_phone_valid_code_send, phoneNumber));

            otherWaysView.setText(R.string.common_forget_email_tip);
            otherWaysView.setEnabled(true);
            sendByEmail = true;

        }
        else if (hasPhone)
        {
            accountTipView.setText(getResources().getString(R.string.common_phone_valid_code_send, phoneNumber));

            otherWaysView.setText(R.string.common_forget_email_tip);
            otherWaysView.setEnabled(false);
            sendByEmail = true;

        }
        else if (hasEmail)
        {
            accountTipView.setText(getResources().getString(R.string.common_email_valid_code_send, email));

            otherWaysView.setText(R.string.common_forget_phone_tip);
            otherWaysView.setEnabled(false);
            sendByEmail = false;
        }
        else
        {
            // 邮箱手机都未绑定
            getActivity().finish();
        }
        // This also runs in the unbound case, after finish() has been requested, and resets the
        // send button to its initial label.
        validCodeView.setValidText(R.string.send_valid_code);
    }

    private void openUpdatePassword(String accessToken)
    {
        EncryptionUpdatePwdFragment fragment = new EncryptionUpdatePwdFragment();
        // The token is stored in this fragment's own arguments bundle, and the same bundle is
        // given to the new fragment. It therefore also carries the intent extras such as
        // DEVICE_SNCODE and IS_FORGET_PASSWORD, which EncryptionUpdatePwdFragment reads for its
        // request and its title.
        getArguments().putString("COMMON_ACCESSTOKEN", accessToken);
        fragment.setArguments(getArguments());
        // This fragment is hidden rather than removed, and the add goes on the back stack, so
        // popping it returns to this code entry screen as it was.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_left_back_in, R.anim.slide_right_back_out).hide(this)
                .add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.other_ways:
                toggleVerifyMode();
                break;

            case R.id.updata_authcode:
                submitValidCode();
                break;
        }
    }

    private void toggleVerifyMode()
    {
        // The tip and link text are set for the other channel before the flag is flipped, and then
        // the send button label is reset to its initial text.
        if (sendByEmail)
        {
            accountTipView.setText(getResources().getString(R.string.common_email_valid_code_send, email));
            otherWaysView.setText(R.string.common_forget_email_tip);
        }
        else
        {
            accountTipView.setText(getResources().getString(R.string.common_phone_valid_code_send, phoneNumber));
            otherWaysView.setText(R.string.common_forget_phone_tip);
        }
        sendByEmail = !sendByEmail;
        validCodeView.setValidText(R.string.send_valid_code);
    }

    public void submitValidCode()
    {
        showProgressDialog(R.layout.common_progressdialog_layout);
        String headerCode;
        // This makes the same address choice as requestValidateCode, so the code is checked
        // against the address it was sent to.
        if (sendByEmail)
        {
            headerCode = AccountInfoManager.getInstance().getPhone();
        }
        else
        {
            headerCode = AccountInfoManager.getInstance().getEmail();
        }
        String validCode = validCodeView.getValidCode();
        // Nothing in this method closes the progress dialog shown above.
        DeviceManager.getInstance().checkValidCode(headerCode, validCode, new VerifyCodeCallback(this));
    }

    @Override
    public void onCommonTitleClick(int id)
    {
        switch (id)
        {
            // Id 0 is the back button; it closes the whole activity rather than popping a
            // fragment.
            case 0:
                // 返回
                getActivity().finish();
                break;
        }
    }

    @Override
    public void requestValidateCode()
    {
        showProgressDialog(R.layout.common_progressdialog_layout);

        String headerCode;
        if (sendByEmail)
        {
            headerCode = AccountInfoManager.getInstance().getPhone();
        }
        else
        {
            headerCode = AccountInfoManager.getInstance().getEmail();
        }
        BindService.getInstance().sendValidCode(headerCode, new SendCodeCallback(this));

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels the code field's countdown when the fragment is destroyed.
        validCodeView.cancelCountDown();
    }
}
