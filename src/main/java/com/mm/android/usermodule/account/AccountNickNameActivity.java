/*
 * Lets the user edit the account nickname and sends it to the account provider. onCreate reads the
 * UserInfo from the launching intent, then sets up the title bar and an input field that filters
 * what is typed and is prefilled with the current nickname. Tapping the save title button (index
 * 2) validates the text into the nickName field and only then submits it. A successful reply
 * returns the new nickname to the caller with RESULT_OK and finishes. A failure shows an error
 * toast and keeps the screen open.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mm.android.commonlib.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UserInfo;
import com.mm.android.mobilecommon.error.BecErrorMessages;
import com.mm.android.mobilecommon.exception.CommonException;
import com.mm.android.mobilecommon.utils.ListUtils;
import com.mm.android.mobilecommon.utils.LengthInputFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.commonlib.widget.ClearEditText;
import com.mm.android.commonlib.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.unifiedapimodule.ProviderFactory;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.ToastMessageBase;

import java.io.Serializable;

/**
 * about UserName's modification information
 */
public class AccountNickNameActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    private ClearEditText nickNameInput;
    private CommonTitle titleBar;
    private String nickName;
    private UserInfo userInfo;
    /**
     * Passed to LengthInputFilter on the input as its limit.
     */
    private final int maxNickNameLength = 20;

    private TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Save (title index 2) is enabled only for non-empty text: "" disables it and "a"
            // enables it. It also runs for the prefilled nickname, because the watcher is attached
            // before setText.
            titleBar.setTitleEnabled(nickNameInput.getText().toString().length() > 0, 2);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
    };

    /**
     * load the userinfo that entity getted
     */
    private void loadUserInfo() {
        // Precondition: the launching intent carries a UserInfo under "USER_INFO".
        // initNickNameInput reads userInfo right after this, so it must be set here first.
        Serializable value = getIntent().getExtras().getSerializable("USER_INFO");
        userInfo = (UserInfo) value;
    }

    private void initNickNameInput() {
        initTitleBar();
        nickNameInput = (ClearEditText) findViewById(R.id.acc_modify_nickname_confirm);
        // The regex matches any character other than ASCII letters, digits, '-', '_', '@' and the
        // CJK range u4e00 to u9fa5. The length filter gets maxNickNameLength.
        nickNameInput.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), new LengthInputFilter(maxNickNameLength)});


        // Attached before setText below, so the prefilled nickname also updates the save button.
        nickNameInput.addTextChangedListener(textWatcher);

        // A null nickname leaves the field empty.
        String nicknameAll = userInfo.getNickName() != null ? userInfo.getNickName().toString() : null;
        if (nicknameAll != null) {
            nickNameInput.setText(nicknameAll);
            if (userInfo.getNickName() != null) {
                // Puts the cursor after the prefilled text, for example at 5 for a five-character
                // nickname.
                nickNameInput.setSelection(nickNameInput.getText().toString().length());
            }
        }
    }

    private void initTitleBar() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, R.drawable.user_module_common_title_save_selector, R.string.user_account_info_modify_nickname);
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * if the filter word used by user input
     *
     * @return
     */
    private boolean validateNickName() {
        // Stores the text in the nickName field that submitNickName sends, so validation must run
        // before submitting.
        nickName = nickNameInput.getText().toString();
        nickName.trim();

        // Passes only when filterInvalidChars leaves the text unchanged. Otherwise a failure toast
        // is shown and no request is sent.
        if (nickName.equals(ListUtils.filterInvalidChars(nickName))) {
            return true;
        } else {
            toast(R.string.user_account_info_update_failed);
            return false;
        }
    }

    /**
     * according to the res of net result did something differonce
     */
    private void submitNickName() {
        // The dialog stays up until a reply arrives. A reply that finds the activity destroyed
        // returns before dismissing it, so onDestroy dismisses it instead.
        showProgressDialog(R.layout.user_module_common_progressdialog_layout);
        ProviderFactory.getAccountProvider().modifyNickname(nickName, new ToastMessageBase() {
            @Override
            public void onMessage(Message msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                dissmissProgressDialog();
                // what == 1 carries the updated UserInfo in obj. Any other what carries a
                // CommonException, which is mapped to a readable message while the screen stays
                // open for another try.
                if (msg.what == 1) {
                    ProviderFactory.getStatisticsProvider().onEvent(AccountNickNameActivity.this, "I19_common_update_user_name", "I19_common_update_user_name");
                    toast(R.string.user_account_info_update_success);
                    UserInfo user = (UserInfo) msg.obj;
                    Intent intent = new Intent();
                    // The caller reads the new nickname from the "USER_MODULE_NICK_NAME" extra.
                    intent.putExtra("USER_MODULE_NICK_NAME", user.getNickName());
                    setResult(RESULT_OK, intent);
                    closeActivity();
                } else {
                    CommonException exception = (CommonException) msg.obj;
                    String message = BecErrorMessages.getErrorMessage(exception, AccountNickNameActivity.this);
                    toast(message);
                }
            }
        });

    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onCommonTitleClick(int i) {
        // 0 is the back button and 2 the save button set up in initTitleBar.
        switch (i) {
            case 0:
                closeActivity();
                break;
            case 2:
                if (validateNickName()) {
                    submitNickName();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_account_modify_nickname);
        // Keeps the keyboard hidden on entry and resizes the layout when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // userInfo must be loaded before initNickNameInput reads its nickname.
        loadUserInfo();
        initNickNameInput();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog, which a reply arriving after destruction skips.
        dissmissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setResult, so the caller gets the default RESULT_CANCELED and no
        // nickname.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
