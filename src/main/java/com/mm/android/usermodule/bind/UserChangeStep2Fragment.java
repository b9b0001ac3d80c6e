/*
 * Drives the verification-code page of the account bind, verify, unbind and change flows. onAttach
 * decodes a packed type argument into a contact kind (phone or email) and a step, and picks which
 * AccountInfo to send. refreshUi then sets the title, the "code sent to" tip and the submit label,
 * and starts the resend countdown. Submitting copies the typed code into that AccountInfo and
 * routes by step to one account-provider call. Its ToastMessageBase callback either finishes the
 * activity with RESULT_OK or, for step 6, pushes the next page; failures show inline or through
 * showError, depending on the error code.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;

import com.mm.android.commonlib.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountInfo;
import com.mm.android.mobilecommon.error.BecErrorMessages;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.base.ToastMessageBase;
import com.mm.android.usermodule.helper.VerificationHelper;
import com.mm.android.commonlib.utils.LCAlertDialogUtil;
import com.mm.android.commonlib.widget.SMSValidEditText;

public class UserChangeStep2Fragment extends FragmentPresenter<UserChangeStep2View> implements View.OnClickListener,
        CommonTitle.OnTitleClickListener, SMSValidEditText.SMSValidOnclick {
    /**
     * The flow step decoded from USER_VERIFICATION_TYPE. It selects the title, the submit label
     * and which provider call onSubmit makes.
     */
    private int step;
    /**
     * Phone when the decoded kind is 0, Email for any other kind.
     */
    private AccountInfo.AccountType contactType;
    /**
     * The kind decoded from the type argument; showNextStep encodes it again with step 5 for the
     * next page.
     */
    private int verificationKind;
    /**
     * The request payload for every provider call. onSubmit writes the typed code into it before
     * each call, and a successful step 6 overwrites that code with the string the verify call
     * returns.
     */
    private AccountInfo verificationParameter;
    /**
     * True when the app provider reports app type 1. It decides whether the email branch of
     * showNextStep passes the alternate type.
     */
    private boolean accountVerified;

    /**
     * No arguments are set here. The caller must supply them before attach, because onAttach reads
     * getArguments directly.
     */
    public static Fragment newInstance() {
        Fragment fragment = new UserChangeStep2Fragment();
        return fragment;
    }

    private void showPhoneCodeSent() {
        view.setTitleText(getPhoneTitleRes());
        view.setTipText(getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number, StringUtils.formatPhoneNumber(verificationParameter.getAccount())));
        // Only step 6 shows the extra tip, and only on the phone path. refreshUi hides it first,
        // so every other step keeps it hidden.
        if (step == 6) {
            view.setTipVisible(true);
        }
    }

    private int getPhoneTitleRes() {
        int titleRes;
        // Steps 2 and 3 and any unknown step share the bind title, 4 and 6 use the verify title,
        // and 5 uses the change title.
        switch (step) {
            case 2:
                titleRes = R.string.user_account_info_bind_phone_number;
                break;
            case 3:
                titleRes = R.string.user_account_info_bind_phone_number;
                break;
            case 4:
                titleRes = R.string.user_account_info_verify_phone_number;
                break;
            case 5:
                titleRes = R.string.user_account_info_change_account;
                break;
            case 6:
                titleRes = R.string.user_account_info_verify_phone_number;
                break;
            default:
                titleRes = R.string.user_account_info_bind_phone_number;
                break;
        }
        return titleRes;
    }

    private void showEmailCodeSent() {
        view.setTitleText(getEmailTitleRes());
        view.setTipText(getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address, StringUtils.formatEmailAddress(verificationParameter.getAccount())));
    }

    private int getEmailTitleRes() {
        int titleRes;
        // Same mapping as getPhoneTitleRes, using the email strings.
        switch (step) {
            case 2:
                titleRes = R.string.user_account_info_bind_email_address;
                break;
            case 3:
                titleRes = R.string.user_account_info_bind_email_address;
                break;
            case 4:
                titleRes = R.string.user_account_info_verify_email_address;
                break;
            case 5:
                titleRes = R.string.user_account_info_change_account;
                break;
            case 6:
                titleRes = R.string.user_account_info_verify_email_address;
                break;
            default:
                titleRes = R.string.user_account_info_bind_email_address;
                break;
        }
        return titleRes;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit_button) {
            onSubmit();
        }
    }

    private void onSubmit() {
        // The code is written into the shared parameter first, so every branch sends what the user
        // typed. A step outside 2 to 6 makes no call.
        verificationParameter.setVerificationCode(view.getValidCode());
        if (step == 2) {
            bindAccount();
        }else if (step == 3) {
            verifyAccount();
        }else if (step == 4) {
            unbindAccount();
        }else if (step == 6) {
            verifyNewAccount();
        }else if (step == 5) {
            changeAccount();
        }
    }

    private void bindAccount() {
        showDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().bindAccount(verificationParameter, new ToastMessageBase() {
            @Override
            public void handleMessage(Message msg) {
                // A result that arrives after the fragment has left its activity is dropped,
                // hideDialog included, because every branch below needs the activity.
                if (isAdded() && getActivity() != null) {
                    hideDialog();
                    if (msg.what == 1) {
                        showToast(R.string.user_account_info_bind_account_success);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else { // 绑定失败
                        CommonException exception = (CommonException) msg.obj;
                        switch (exception.code) {
                            // These three codes put the message in the inline error line under the
                            // code input; any other code goes through the base showError.
                            case 23020:
                            case 23021:
                            case 23022:
                                view.showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                            default:
                                showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                        }
                    }
                }
            }
        });
    }

    private void verifyAccount() {
        showDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().verifyBindAccount(verificationParameter, new ToastMessageBase() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded() && getActivity() != null) {
                    hideDialog();
                    if (msg.what == 1) {
                        showToast(R.string.user_account_info_bind_account_success);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else { // 绑定失败
                        CommonException exception = (CommonException) msg.obj;
                        switch (exception.code) {
                            case 23020:
                            case 23021:
                            case 23022:
                                view.showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                            default:
                                showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                        }
                    }
                }
            }
        });
    }

    private void unbindAccount() {
        showDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().unbindAccount(verificationParameter, new ToastMessageBase() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded() && getActivity() != null) {
                    hideDialog();
                    if (msg.what == 1) {
                        showToast(R.string.user_account_info_unbind_account_success);
                        // Only the unbind flow asks the provider to refresh user info, passing no
                        // callback, before the activity closes.
                        ProviderFactory.getAccountProvider().refreshUserInfo(null);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        CommonException exception = (CommonException) msg.obj;
                        switch (exception.code) {
                            case 23020:
                            case 23021:
                            case 23022:
                                view.showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                            default:
                                showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                        }
                    }
                }
            }
        });
    }

    private void verifyNewAccount() {
        showDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().verifySourceAccount(verificationParameter, new ToastMessageBase() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded() && getActivity() != null) {
                    hideDialog();
                    if (msg.what == 1) {
                        // On success msg.obj carries a string that replaces the typed code, so the
                        // next page receives it inside the serialized parameter.
                        verificationParameter.setVerificationCode((String) msg.obj);
                        showNextStep();
                    } else {
                        CommonException exception = (CommonException) msg.obj;
                        switch (exception.code) {
                            case 23020:
                            case 23021:
                            case 23022:
                                view.showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                            default:
                                showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                        }
                    }
                }
            }
        });
    }

    private void changeAccount() {
        Bundle bundle = getArguments();
        // Step 5 holds two accounts. The old one is read here from USER_VERIFICATION_PARAMETER,
        // and the new one has been in verificationParameter since onAttach read
        // USER_VERIFICATION_PARAMETER_NEW.
        final AccountInfo parameter = (AccountInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
        showDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().changeAccount(parameter, verificationParameter, new ToastMessageBase() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded() && getActivity() != null) {
                    hideDialog();
                    if (msg.what == 1) {
                        showToast(R.string.user_account_info_change_account_success);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        CommonException exception = (CommonException) msg.obj;
                        switch (exception.code) {
                            case 23020:
                                view.showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                            // Unlike the other flows, 23021 here also opens the timeout dialog.
                            case 23021:
                                view.showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                showTimeoutDialog();
                                break;
                            case 23022:
                                view.showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                            default:
                                showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Confirming ends the whole activity, not just this page.
     */
    private void showTimeoutDialog() {
        new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_alert_hint).setMessage(R.string
                .user_verify_valid_code_operation_time_out).setPositiveButton(R.string.common_button_confirm, new LCAlertDialog
                .OnButtonClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int id, boolean checkState) {
                getActivity().finish();
            }
        }).create().show(getActivity().getSupportFragmentManager(), null);
    }

    @Override
    protected void refreshUi() {
        super.refreshUi();
        // Hidden first, so only the step 6 phone path shows it again.
        view.setTipVisible(false);
        if (contactType == AccountInfo.AccountType.Phone) {
            showPhoneCodeSent();
        } else {
            showEmailCodeSent();
        }
        // Step 6 leads to another page, so its button reads "next step"; the other steps end the
        // flow with "confirm".
        if (step == 6) {
            view.setSubmitText(R.string.common_button_next_step);
        } else {
            view.setSubmitText(R.string.common_button_confirm);
        }
        // The countdown starts as soon as the page is shown, matching the tip that says a code was
        // sent.
        view.startValidCodeTimer();
    }

    @Override
    public void onCommonTitleClick(int clickPosition) {
        switch (clickPosition) {
            case 0:
                // Back pops this page when another entry sits below it in the back stack;
                // otherwise it closes the activity.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        view.setClickListeners(this, R.id.submit_button);
        view.setTitleListener(this);
        view.setValidCodeListener(this);
        view.setCodeTextWatcher(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Submit stays disabled while the code is empty or only spaces.
                view.setSubmitEnabled(s.toString().trim().length() > 0);
            }
        });
    }

    @Override
    protected Class<? extends UserChangeStep2View> getPresenterClass() {
        return UserChangeStep2View.class;
    }

    @Override
    public void requestValidateCode() {
        // The app provider is notified before the request. On success the countdown restarts, and
        // code 2026 opens the image valid-code dialog with a key naming the channel instead of
        // showing an error text.
        ProviderFactory.getAppProvider().onValidCodeRequest();
        showDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().sendValidCode(verificationParameter, new ToastMessageBase() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded() && getActivity() != null) {
                    hideDialog();
                    if (msg.what == 1) {
                        view.startValidCodeTimer();
                    } else {
                        CommonException exception = (CommonException) msg.obj;
                        switch (exception.code) {
                            case 2026:
                                LCAlertDialogUtil.showLCImageValidCodeDialog(getActivity(), contactType == AccountInfo.AccountType.Phone ?
                                        "GetValidCodeToPhone" : "GetValidCodeToEmail");
                                break;
                            default:
                                showError(BecErrorMessages.getErrorMessage(exception, getActivity()));
                                break;
                        }
                    }
                }
            }
        });
    }

    public void showNextStep() {
        Bundle arguments = new Bundle();
        // The next page gets the same kind with step 5. An email flow with accountVerified false
        // passes VerificationHelper.toAlternateType of that value; phone flows, and flows under
        // app type 1, pass it unchanged.
        int type = VerificationHelper.encodeType(verificationKind, 5);
        arguments.putInt("USER_VERIFICATION_TYPE", contactType == AccountInfo.AccountType.Email && !accountVerified ? VerificationHelper.toAlternateType(type) : type);
        // The parameter now carries the code returned by verifyNewAccount.
        arguments.putSerializable("USER_VERIFICATION_PARAMETER", verificationParameter);

        Fragment fragment = UserChangeStep1Fragment.newInstance();
        fragment.setArguments(arguments);
        // hide plus add, rather than replace, keeps this page alive under the new one, and
        // addToBackStack lets Back return to it. commitAllowingStateLoss lets the commit go
        // through even after the state is saved.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.user_module_slide_in_right, R.anim
                .user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim
                .user_module_slide_right_back_out).hide(this).add(R.id.comment, fragment).addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach fills every field before refreshUi or a click can read them.
        accountVerified = (ProviderFactory.getAppProvider().getAppType() == 1);
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        verificationKind = VerificationHelper.decodeKind(type);
        if (verificationKind == 0) {
            contactType = AccountInfo.AccountType.Phone;
        } else {
            contactType = AccountInfo.AccountType.Email;
        }
        step = VerificationHelper.decodeStep(type);
        // Step 5 sends the new account, stored under the _NEW key; every other step uses the plain
        // key.
        if (step == 5) {
            verificationParameter = (AccountInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER_NEW");
        } else {
            verificationParameter = (AccountInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        }
    }
}
