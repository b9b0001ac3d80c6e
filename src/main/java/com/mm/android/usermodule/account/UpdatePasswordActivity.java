/*
 * Lets a signed-in user change their password using two password fields, where the new password
 * must pass a strength check before it is sent. Both fields accept only letters, digits and a
 * fixed set of symbols, up to 32 characters. The done button is enabled only while the old field
 * is non-empty and the trimmed new password has at least 8 characters. The done button or title
 * item 2 checks the new password's strength, encrypts both passwords with SecretKeyUtils and sends
 * them to the account provider's modifyPassword. The reply dismisses the progress dialog, shows a
 * toast and, on success, posts a PasswordChangedEvent on the default EventBus.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.error.BecErrorMessages;
import com.mm.android.mobilecommon.eventbus.event.user.PasswordChangedEvent;
import com.mm.android.mobilecommon.utils.CharacterFilter;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.SecretKeyUtils;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.ClearPasswordEditText;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.ToastMessageBase;

import org.greenrobot.eventbus.EventBus;

public class UpdatePasswordActivity extends BaseFragmentActivity implements ClearEditText.ITextChangeListener, CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;
    private ClearPasswordEditText oldPasswordEdit;
    private ClearPasswordEditText newPasswordEdit;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_activity_setting_update_password);
        initViews();
    }

    private void initViews() {
        oldPasswordEdit = (ClearPasswordEditText)findViewById(R.id.user_module_modify_passwd_old_et);
        // Copying is turned off for both password fields, old and new.
        oldPasswordEdit.setCopyAble(false);
        newPasswordEdit = (ClearPasswordEditText)findViewById(R.id.user_module_modify_passwd_new_et);
        newPasswordEdit.setCopyAble(false);
        doneButton = (Button) findViewById(R.id.user_module_modify_passwd_done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The strength check comes first, so a weak new password only shows a toast and
                // never opens the dialog or reaches the provider.
                if(checkPasswordStrength()){
                    showProgressDialog(R.layout.user_module_progress_dialog);
                    String oldPassword = SecretKeyUtils.encrypt(oldPasswordEdit.getText().toString());
                    String newPassword = SecretKeyUtils.encrypt(newPasswordEdit.getText().toString());
                    ProviderFactory.getAccountProvider().modifyPassword(oldPassword, newPassword, new ToastMessageBase(){
                        @Override
                        public void onResult(Message msg) {
                            // The reply can arrive after the screen is gone; returning here keeps
                            // the dialog and toasts from touching a destroyed activity.
                            if (isActivityDestroyed()) {
                                return;
                            }
                            dissmissProgressDialog();
                            // Success means what == 1 and arg1 == 0, and obj then holds a Boolean
                            // saying whether the change was accepted. Any other reply shows a
                            // message only when obj is a CommonException.
                            if (msg.what == 1 && msg.arg1 == 0) {
                                Boolean ret = (Boolean)msg.obj;
                                if (ret.booleanValue()) {
                                    toast(R.string.user_account_safe_modify_password_success);
                                    // Other listeners learn of the change only through this event;
                                    // the activity itself stays open.
                                    postPasswordChangedEvent();
                                } else {
                                    toast(R.string.user_account_safe_modify_password_faild);
                                }
                            } else if (msg.obj instanceof CommonException) {
                                CommonException exception = (CommonException) msg.obj;
                                toast(BecErrorMessages.getErrorMessage(exception, UpdatePasswordActivity.this));
                            }
                        }
                    });
                }
            }
        });
        setupInputFilters();
        initTitle();
        // Sets the starting state: with both fields empty, isInputValid is false and the button
        // starts disabled.
        doneButton.setEnabled(isInputValid());
    }

    /**
     * Sends the same request as the done button, but it expects passwords that the caller has
     * already encrypted. Any reply other than success is read as a CommonException.
     */
    private void updatePassword(String oldPassword, String newPassword) {
        showProgressDialog(R.layout.user_module_progress_dialog);
        ProviderFactory.getAccountProvider().modifyPassword(oldPassword, newPassword, new ToastMessageBase(){
            @Override
            public void onResult(Message msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean ret = (Boolean)msg.obj;
                    if (ret.booleanValue()) {
                        toast(R.string.user_account_safe_modify_password_success);
                        postPasswordChangedEvent();
                    } else {
                        toast(R.string.user_account_safe_modify_password_faild);
                    }
                } else {
                    CommonException exception = (CommonException) msg.obj;
                    toast(BecErrorMessages.getErrorMessage(exception, UpdatePasswordActivity.this));
                }
            }
        });
    }

    private void setupInputFilters() {
        newPasswordEdit.setTextChangeListener(this);
        oldPasswordEdit.setTextChangeListener(this);
        // 过滤掉不允许的字符
        String regex = "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*";
        // The character filter and a hard cap of 32 characters apply to both fields.
        newPasswordEdit.setFilters(new InputFilter[]{new CharacterFilter(regex), new InputFilter.LengthFilter(32)});
        oldPasswordEdit.setFilters(new InputFilter[]{new CharacterFilter(regex), new InputFilter.LengthFilter(32)});
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, 0, R.string.user_account_safe_modify_password);
        titleBar.setOnTitleClickListener(this);
    }

    private void submit() {
        // Both values are encrypted before the check, but the strength test reads the raw text of
        // the new field.
        final String newPassword = SecretKeyUtils.encrypt(newPasswordEdit.getText().toString());
        final String oldPassword = SecretKeyUtils.encrypt(oldPasswordEdit.getText().toString());
        if(!checkPasswordStrength()) {
            return;    // 密码强度
        }
        updatePassword(oldPassword, newPassword);
    }

    private boolean checkPasswordStrength() {
        String pwd = newPasswordEdit.getText().toString();
        // Only the new password is judged here; the old password goes out as typed.
        if(!ListUtils.isPasswordStrong(pwd)) {
            toast(R.string.user_register_or_forget_pwd_pwd_setted_too_simple);
            return false;
        }
        return true;
    }

    private void postPasswordChangedEvent() {
        // The event carries an empty string rather than the account or the new password.
        PasswordChangedEvent event = new PasswordChangedEvent("");
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        newPasswordEdit.setTextChangeListener(null);
    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterChanged(EditText editText, Editable s) {
        // Runs after every edit in either field, because both fields register this activity as
        // their listener.
        doneButton.setEnabled(isInputValid());
    }

    private boolean isInputValid() {
        String oldPwd = oldPasswordEdit.getText().toString().trim();
        String newPwd = newPasswordEdit.getText().toString().trim();
        // Example: old "x" with new "abc1234" gives 7 characters, so the button is disabled; new
        // "abc12345" gives 8, so it is enabled.
        boolean valid = oldPwd.length() > 0 && newPwd.length() >= 8;
        return valid;
    }

    @Override
    public void onCommonTitleClick(int titleMenuId) {
        // Id 2 submits the change and id 0 closes the screen; any other id is ignored.
        switch (titleMenuId) {
            case 2:
                submit();
                break;
            case 0:
                finish();
                break;
            default:
                break;
        }
    }
}
