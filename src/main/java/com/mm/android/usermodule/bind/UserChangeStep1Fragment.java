/*
 * Runs the first step of binding or changing a phone or email account. onAttach turns the raw
 * verification type from the arguments into an account type and a mapped verification type.
 * refreshUi configures the view delegate for phone or email input and the policy checkbox, and
 * text watchers plus the checkbox click keep submit enabled only for valid input. Submit asks the
 * account provider to send a validation code. On success it hides this fragment and stacks
 * UserChangeStep2Fragment with the entered account in its arguments.
 */
package com.mm.android.usermodule.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mm.android.mobilecommon.entity.user.AccountInfo;
import com.mm.android.mobilecommon.entity.user.AccountInfo.AccountAction;
import com.mm.android.mobilecommon.entity.user.AccountInfo.AccountType;
import com.mm.android.mobilecommon.error.BecErrorMessages;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.base.ToastMessageBase;
import com.mm.android.usermodule.helper.VerificationHelper;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;

public class UserChangeStep1Fragment extends FragmentPresenter<UserChangeStep1View> implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    /**
     * Holds the raw argument value only until onAttach overwrites it with the mapped type. Type 5
     * selects the change-account title, action and same-account check, and types 2 and 3 show the
     * policy checkbox.
     */
    private int verificationType;

    /**
     * Phone when VerificationHelper.getAccountType returns 0 for the raw type, Email for any other
     * result.
     */
    private AccountType accountType;

    /**
     * Copies the arguments, so step 2 sees the original extras plus the entered account. When
     * changing (type 5) the new account goes under a separate key, which keeps the current account
     * under USER_VERIFICATION_PARAMETER intact.
     */
    private void goToStep2(AccountInfo accountInfo) {
        ScreenUtils.hideSoftKeyboard(getActivity());

        Bundle bundle = new Bundle(getArguments());
        if (verificationType == 5) {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER_NEW", accountInfo);
        } else {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        }

        Fragment fragment = UserChangeStep2Fragment.newInstance();
        fragment.setArguments(bundle);

        // Hides rather than replaces this fragment and puts the step on the back stack, so a pop
        // shows step 1 again with its input.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(UserChangeStep1Fragment.this).add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public static Fragment newInstance() {
        Fragment fragment = new UserChangeStep1Fragment();
        return fragment;
    }

    /**
     * Submit is enabled once the input has at least 11 characters, and also needs the policy box
     * checked while that box is visible.
     */
    private void setupPhoneInput() {
        viewDelegate.setTitleText(R.string.user_account_info_bind_phone_number);
        viewDelegate.setCountryTipVisible(true);
        viewDelegate.setInputHint(R.string.user_register_or_forget_pwd_please_input_phone);
        viewDelegate.setTextWatcher(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                boolean valid = isPhoneValid();

                if (viewDelegate.isProtocolVisible()) {
                    valid = valid && isProtocolChecked();
                }

                viewDelegate.setSubmitEnabled(valid);
            }
        });
        viewDelegate.setIconResource(R.drawable.user_module_icon_account_phone);
    }

    /**
     * Same enabling rule as phone input, but it checks the text with ListUtils.isEmail.
     */
    private void setupEmailInput() {
        viewDelegate.setTitleText(R.string.user_account_info_bind_email_address);
        viewDelegate.setCountryTipVisible(false);
        viewDelegate.setInputHint(R.string.user_register_or_forget_pwd_please_input_email);
        viewDelegate.setEmailTextWatcher(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                boolean valid = isEmailValid();

                if (viewDelegate.isProtocolVisible()) {
                    valid = valid && isProtocolChecked();
                }

                viewDelegate.setSubmitEnabled(valid);
            }
        });
        viewDelegate.setIconResource(R.drawable.user_module_icon_account_email);
    }

    // When changing the account, the new account must differ from the current one
    private boolean isSameAccount() {
        // Only type 5 compares accounts. It expects an AccountInfo under
        // USER_VERIFICATION_PARAMETER, as startWithParameter supplies. A match shows a toast for
        // phone or email and returns true, which stops submit.
        if (verificationType == 5) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return false;
            }

            AccountInfo accountInfo = (AccountInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
            if (accountInfo.getAccount().equals(viewDelegate.getInputText())) {
                if (accountType == AccountType.Phone) {
                    showToast(R.string.user_account_info_the_same_phone_number);
                } else if (accountType == AccountType.Email) {
                    showToast(R.string.user_account_info_the_same_email_address);
                }
                return true;
            }
        }

        return false;
    }

    @Override
    protected void refreshUi() {
        // Submit starts disabled until a text watcher or the checkbox click re-evaluates it.
        viewDelegate.setSubmitEnabled(false);
        // The policy box shows only for types 2 and 3. The type 5 block must follow the input
        // setup, because that setup sets the bind title, which type 5 then replaces with the
        // change title.
        viewDelegate.setProtocolVisible(verificationType == 3 || verificationType == 2);
        if (accountType == AccountType.Phone) {
            setupPhoneInput();
        }
        else {
            setupEmailInput();
        }

        if (verificationType == 5) {
            viewDelegate.setTitleText(R.string.user_account_info_change_account);
            viewDelegate.setProtocolVisible(false);
        }

        // Both policy links open provider pages and are drawn without underline in the protocol
        // color.
        viewDelegate.setProtocolText(getResources().getString(R.string.user_register_service_policy), getResources().getString(R.string.user_register_privacy_policy), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProviderFactory.getAccountCustomProvider().gotoRegisterProtocol(getActivity());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.common_color_protocol_color));
            }
        }, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProviderFactory.getAccountCustomProvider().showPrivacyDeclare(getActivity());
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.common_color_protocol_color));
            }
        });
    }

    @Override
    public void onCommonTitleClick(int Id)
    {
        switch(Id)
        {
            // Id 0 is handled like the activity's back press: it pops when more than one entry
            // exists, and otherwise finishes the activity.
            case 0:
                if (getFragmentManager().getBackStackEntryCount() > 1)
                    getFragmentManager().popBackStack();
                else
                    getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners()
    {
        super.initListeners();
        // The submit button and the policy checkbox both route to onClick.
        viewDelegate.setClickListeners(this, R.id.submit_button, R.id.protocol);
        viewDelegate.setTitleListener(this);
    }

    @Override
    protected Class<UserChangeStep1View> getPresenterClass() {
        return UserChangeStep1View.class;
    }

    public boolean isEmailValid()
    {
        return ListUtils.isEmail(viewDelegate.getInputText());
    }

    public boolean isPhoneValid() {
        // Checks length only. For example, "1234567890" (10 characters) fails, while any 11 or
        // more characters pass whatever they contain.
        return viewDelegate.getInputText().length() >= 11;
    }

    public boolean isProtocolChecked() {
        return viewDelegate.isProtocolChecked();
    }

    public void submit() {
        // Change requests to the same account stop here before any network call.
        if (isSameAccount()) {
            return;
        }

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccountType(accountType);
        // Type 5 requests a code for changing the account; every other mapped type requests one
        // for binding.
        accountInfo.setAccountAction(verificationType == 5
                ? AccountAction.ChangeAccount : AccountAction.BindAccount);
        accountInfo.setAccount(this.viewDelegate.getInputText());

        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().sendValidCode(accountInfo, new ToastMessageBase() {
            @Override
            public void handleBusiness(Message msg) {
                // The callback can arrive after the fragment is detached; then all UI work,
                // including dismissing the progress dialog, is skipped.
                if (isAdded() && getActivity() != null) {
                    dismissProgressDialog();
                    // what == 1 means the code was sent. Otherwise obj is cast to CommonException,
                    // so it must carry one.
                    if (msg.what == 1) {
                        goToStep2(accountInfo);
                    } else {
                        CommonException commonException = (CommonException) msg.obj;
                        // Code 2026 opens the image validation dialog, tagged for phone or email,
                        // instead of showing an error text.
                        if (commonException.code == 2026) {
                            LCAlertDialogUtil.showLCImageValidCodeDialog(getActivity(), accountType == AccountType.Phone
                                    ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        }

                        else {
                            String errorMessage = BecErrorMessages.getErrorMessage(commonException, getActivity());
                            UserChangeStep1Fragment.this.showMessage(errorMessage);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments must be non-null here. Reading them in onAttach sets both fields before the
        // fragment builds its view.
        verificationType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        // The account type comes from the raw value, so it must be read before verificationType is
        // overwritten. Swapping the two lines would pass the mapped value to getAccountType.
        int accountType_ = VerificationHelper.getAccountType(verificationType);
        if (accountType_ == 0)
        {
            accountType = AccountType.Phone;
        }
        else
        {
            accountType = AccountType.Email;
        }
        verificationType = VerificationHelper.getVerificationType(verificationType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit_button) {
            submit();
        } else if (id == R.id.protocol) {
            // Toggles first, then recomputes validity with the same rules as the text watchers, so
            // submit reflects the new checkbox state.
            viewDelegate.toggleProtocolCheck();

            boolean valid = false;

            if (accountType == AccountType.Phone) {
                valid = isPhoneValid();
                if (viewDelegate.isProtocolVisible()) {
                    valid = valid && isProtocolChecked();
                }
            } else {
                valid = isEmailValid();
                if (viewDelegate.isProtocolVisible()) {
                    valid = valid && isProtocolChecked();
                }
            }

            viewDelegate.setSubmitEnabled(valid);
        }
    }
}
